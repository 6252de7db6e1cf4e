/*
 * Callback interface that passes one untyped result object to onSuccess.
 */
package com.telnevan.frame.comn.callback;

/**
 * 操作结果回调(对话框确认等)
 */
public interface CallBack {
    void onSuccess(Object object);
}
