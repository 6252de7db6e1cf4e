package com.garsario.lib_comn.tools;

import android.content.Context;

/**
 * 通用工具: isEmpty、dip2px、doubleFormat 同框架的 Util
 */
public class Util extends com.telnevan.frame.util.Util {

    /**
     * sp 转 px
     */
    public static int spToPx(Context context, int spValue) {
        // Adding 0.5f rounds to the nearest pixel: 15 sp at scale 1.5 is 22.5, giving 23 px.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
