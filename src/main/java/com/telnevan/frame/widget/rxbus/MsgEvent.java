package com.telnevan.frame.widget.rxbus;

public class MsgEvent<T> {
    private final String tag;
    private final T data;

    public MsgEvent(String tag, T data) {
        this.tag = tag;
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public T getData() {
        return data;
    }
}
