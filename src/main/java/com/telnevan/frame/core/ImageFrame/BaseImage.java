/*
 * Loads images into Fresco drawee views in two ways: stretched to fill the view, or at a fixed
 * width with the height following the image's aspect ratio once it is known.
 */
package com.telnevan.frame.core.ImageFrame;

import android.graphics.drawable.Animatable;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Fresco 图片加载
 */
public class BaseImage {

    private static BaseImage instance;

    public static BaseImage getInstance() {
        if (instance == null)
            instance = new BaseImage();
        return instance;
    }

    /**
     * 拉伸填满控件
     */
    public void loadXY(String url, SimpleDraweeView view) {
        com.garsario.lib_comn.util.BaseImage.setImg(view, url);
    }

    /**
     * 宽度固定为 width, 图片加载后高度按图片宽高比调整(加载前为正方形)
     */
    public void loadAutoHeight(final SimpleDraweeView view, String url, final int width) {
        // The listener below keeps this same params object and changes its height later, so the
        // view starts as a width by width square.
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = width;
        view.setLayoutParams(params);
        // Passing the old controller lets Fresco reuse it when the view is bound again, for
        // example in a recycled list row.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setUri(url)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // A missing image or a width of zero would make the division below fail,
                        // so the square size is kept instead.
                        if (imageInfo == null || imageInfo.getWidth() <= 0)
                            return;
                        // Multiplying before dividing keeps the integer result close: width 300
                        // with an 800x600 image gives 300*600/800 = 225.
                        params.height = width * imageInfo.getHeight() / imageInfo.getWidth();
                        view.setLayoutParams(params);
                    }
                })
                .build());
    }
}
