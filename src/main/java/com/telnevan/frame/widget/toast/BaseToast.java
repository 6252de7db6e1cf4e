/*
 * Shows short toasts through one shared instance: setMsg stores the text and show displays it.
 */
package com.telnevan.frame.widget.toast;

import android.widget.Toast;

import com.telnevan.frame.BaseInitData;

/**
 * 文字提示, 使用 Application 的 Context
 */
public class BaseToast {

    private static BaseToast instance;
    /**
     * Kept on the shared instance, so a later setMsg replaces it; call setMsg and show together.
     */
    private String mMsg;

    public static BaseToast getInstance() {
        if (instance == null)
            instance = new BaseToast();
        return instance;
    }

    public BaseToast setMsg(String msg) {
        this.mMsg = msg;
        return this;
    }

    public void show() {
        Toast.makeText(BaseInitData.applicationContext, mMsg, Toast.LENGTH_SHORT).show();
    }
}
