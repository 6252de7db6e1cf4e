/*
 * Same two-button prompt as XDialog2Button; getInstance builds a new dialog on each call rather
 * than reusing one.
 */
package com.telnevan.frame.widget.xdialog;

import android.app.Activity;

/**
 * 登录相关的确认框(如退出登录), 与 XDialog2Button 相同
 */
public class XDialogLogin extends XDialog2Button {

    public XDialogLogin(Activity activity) {
        super(activity);
    }

    public static XDialogLogin getInstance(Activity activity) {
        return new XDialogLogin(activity);
    }
}
