package com.telnevan.frame.widget.rxbus;

/**
 * An event for RxBus, a tag with data; nothing observes the bus, so neither is kept.
 */
public class MsgEvent<T> {

    /**
     * Any tag and data are accepted, including null.
     */
    public MsgEvent(String tag, T data) {
    }
}
