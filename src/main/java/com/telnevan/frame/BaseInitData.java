package com.telnevan.frame;

import android.content.Context;

/**
 * Values the framework needs from the app, set when the application starts.
 */
public class BaseInitData {
    /**
     * Holding the application context rather than an activity keeps no screen alive.
     */
    public static Context applicationContext;
    /**
     * The app's id with WeChat's open platform.
     */
    public static String WX_KEY = "wx0000000000000000";
}
