/*
 * Forwards to the framework: screen width from AndroidUtil.getWindowWith, and dp to px from
 * Util.dip2px.
 */
package com.garsario.lib_comn.util;

import android.content.Context;

import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.Util;

/**
 * 屏幕尺寸, 同框架的 AndroidUtil/Util
 */
public class XScreenUtils {

    public static int getScreenWidth(Context context) {
        return AndroidUtil.getWindowWith(context);
    }

    public static int dip2px(Context context, float dpValue) {
        return Util.dip2px(context, dpValue);
    }
}
