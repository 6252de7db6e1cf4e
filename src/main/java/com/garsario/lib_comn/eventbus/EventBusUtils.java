package com.garsario.lib_comn.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {
    /**
     * Screens may register again when their content is rebuilt, so a second call is ignored.
     */
    public static void register(Object subscriber) {
        // EventBus.register throws when the subscriber has no @Subscribe method.
        if (!EventBus.getDefault().isRegistered(subscriber))
            EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(EventMessage event) {
        // Delivered to subscribers whose @Subscribe method takes an EventMessage.
        EventBus.getDefault().post(event);
    }
}
