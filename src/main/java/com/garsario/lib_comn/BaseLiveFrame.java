package com.garsario.lib_comn;

import org.greenrobot.eventbus.EventBus;

/**
 * Releases what the shared modules hold when the application ends.
 */
public class BaseLiveFrame {
    public static void stop() {
        // Empties EventBus's static caches of subscriber methods and event types.
        EventBus.clearCaches();
    }
}
