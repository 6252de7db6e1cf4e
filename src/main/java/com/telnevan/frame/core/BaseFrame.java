package com.telnevan.frame.core;

import com.telnevan.frame.BaseInitData;

/**
 * Releases what the framework holds when the application ends.
 */
public class BaseFrame {
    public static void stop() {
        BaseInitData.applicationContext = null;
    }
}
