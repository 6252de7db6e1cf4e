/*
 * Stand-in for Matisse's PicassoEngine (see Matisse.java and ImageEngine.java): nothing loads
 * through it, so it needs no Picasso.
 */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class PicassoEngine implements ImageEngine {
}
