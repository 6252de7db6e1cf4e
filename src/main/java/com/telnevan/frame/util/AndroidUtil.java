/*
 * Reads screen width, status bar height, the debug flag and package data. The methods that take no
 * context use the application context in BaseInitData, which must be set first.
 */
package com.telnevan.frame.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telnevan.frame.BaseInitData;

/**
 * 屏幕、版本、包名等应用信息
 */
public class AndroidUtil {

    /**
     * 屏幕宽度(px)
     */
    public static int getWindowWith() {
        return getWindowWith(BaseInitData.applicationContext);
    }

    public static int getWindowWith(Context context) {
        // The width follows the current orientation, so it changes when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 状态栏高度(px)
     */
    public static int getStatusBarHeight() {
        return StatusBarUtil.getStatusBarHeight(BaseInitData.applicationContext);
    }

    public static boolean isApkInDebug() {
        ApplicationInfo info = BaseInitData.applicationContext.getApplicationInfo();
        // Tests the debuggable bit of the manifest flags.
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing package gives version code 0, and below a null name, instead of an exception.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static String getPackageName() {
        return BaseInitData.applicationContext.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks only for the basic package data, which includes the version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
