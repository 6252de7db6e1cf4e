/*
 * Stand-in for Matisse's IncapableCause (see Matisse.java): why an item cannot be selected.
 */
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    private final String mMessage;

    public IncapableCause(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
