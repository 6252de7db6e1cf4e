package com.telnevan.frame.core;

/**
 * Called when the application ends. The framework keeps no work of its own that outlives the
 * process, and replies still in flight may land after it, so the shared context stays set.
 */
public class BaseFrame {
    /**
     * Clears nothing, so BaseInitData.applicationContext and every lazily built instance stay as
     * they are.
     */
    public static void stop() {
    }
}
