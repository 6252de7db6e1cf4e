/*
 * Loads an image URL into a Fresco SimpleDraweeView. It builds an image request with progressive
 * rendering and local thumbnail previews, resized only when asked, and wraps it in a controller
 * that is given the view's current controller. It then sets the view's hierarchy to a 200 ms fade,
 * failure and retry drawables and FIT_XY scaling before attaching the controller.
 */
package com.garsario.lib_comn.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.garsario.lib_comn.R;

public class BaseImage {
    public static void setImg(SimpleDraweeView draweeView, String imgUrl){
        // Passing 0 by 0 makes the four-argument overload skip the resize step.
        setImg(draweeView,imgUrl,0,0);
    }
    public static void setImg(SimpleDraweeView draweeView, String imgUrl, int imgWidth, int imgHeight) {

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl));
        builder.setProgressiveRenderingEnabled(true);
        builder.setLocalThumbnailPreviewsEnabled(true);

        // Both sizes must be positive; with either at zero or below the image is decoded at full
        // size, e.g. 300 by 0 sets no resize option.
        if (imgWidth > 0 && imgHeight > 0) {
            ResizeOptions resizeOptions = new ResizeOptions(imgWidth, imgHeight);
            builder.setResizeOptions(resizeOptions);
        }

        // Passing the view's current controller as the old one lets Fresco reuse it rather than
        // build a fresh one on every call.
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .setImageRequest(builder.build())
                .setAutoPlayAnimations(true);

        AbstractDraweeController controllerBuild = controller.build();

        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setFadeDuration(200);
        hierarchy.setFailureImage(R.drawable.base_image_default);
        hierarchy.setRetryImage(R.drawable.base_image_error);
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

        draweeView.setHierarchy(hierarchy);
        draweeView.setController(controllerBuild);
    }
}
