/*
 * Stand-in for youth Banner 1.x's ImageLoader (com.youth.banner.loader), which is not served: the
 * app's hook that puts one image into a page of the Banner.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /**
     * No createImageView hook here, unlike youth Banner's ImageLoader.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
