/*
 * Each call checks AndroidUtil.isApkInDebug() and writes to Logcat only when it returns true; the
 * forms without a tag use "XLog".
 */
package com.garsario.lib_comn.util;

import android.util.Log;

import com.telnevan.frame.util.AndroidUtil;

/**
 * 调试日志, 只在 debug 包输出
 */
public class XLog {
    private static final String TAG = "XLog";

    public static void d(String msg) {
        if (AndroidUtil.isApkInDebug())
            Log.d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (AndroidUtil.isApkInDebug())
            Log.e(tag, msg);
    }
}
