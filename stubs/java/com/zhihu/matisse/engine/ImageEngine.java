/*
 * Stand-in for Matisse's ImageEngine (see Matisse.java). The gallery picker draws its own
 * thumbnails, so no engine is called.
 */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
