/*
 * Sets up libraries for the whole process. Multidex is installed while the base context is
 * attached, then onCreate pre-initialises the X5 web core and starts Fresco with a tuned image
 * pipeline. onTerminate stops BaseFrame and BaseLiveFrame.
 */
package com.garsario.status;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.garsario.lib_comn.BaseApplication;
import com.garsario.lib_comn.BaseLiveFrame;
import com.telnevan.frame.core.BaseFrame;
import com.tencent.smtt.sdk.QbSdk;

public class MyApp extends BaseApplication{
    @Override
    public void onCreate() {
        super.onCreate();
        preInitX5Core();

        // ARGB_4444 uses two bytes per pixel instead of four, trading colour depth for memory;
        // downsampling and resize/rotate let network images decode at smaller sizes.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)//启用降采样
                .setResizeAndRotateEnabledForNetwork(true)//缩略图
                .setBitmapsConfig(Bitmap.Config.ARGB_4444)//位图色彩格式
                .build();
        Fresco.initialize(this, config);
    }


    //启用分包
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }


    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so this shutdown runs only in
        // emulated processes.
        super.onTerminate();
        BaseFrame.stop();
        BaseLiveFrame.stop();
    }

    private void preInitX5Core() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }
            @Override
            public void onViewInitFinished(boolean b) {
                // Only logs whether the X5 view initialised; nothing else waits on this result.
                Log.d("app", " onViewInitFinished is " + b);
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }
}
