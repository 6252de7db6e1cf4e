/*
 * Builds the two-button prompt in its constructor and lets callers chain setMsg, setConfirmName
 * and setCallback before showing it.
 */
package com.telnevan.frame.widget.xdialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.R;
import com.telnevan.frame.comn.callback.CallBack;

/**
 * 双按钮确认框: 确认时回调 onSuccess(null) 并关闭, 取消时只关闭
 */
public class XDialog2Button extends Dialog {

    private TextView mMsgView;
    private TextView mConfirmView;
    private TextView mCancelView;
    /**
     * Has to be set before confirm is tapped, since the confirm handler calls it directly.
     */
    private CallBack mCallBack;

    public XDialog2Button(Activity activity) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.base_dialog_2button);
        mMsgView = (TextView) findViewById(R.id.base_dialog_msg);
        mConfirmView = (TextView) findViewById(R.id.base_dialog_confirm);
        mCancelView = (TextView) findViewById(R.id.base_dialog_cancel);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then calls the callback, which always receives null.
                dismiss();
                mCallBack.onSuccess(null);
            }
        });
    }

    /**
     * Each setter returns this so calls can be chained before show().
     */
    public XDialog2Button setMsg(String msg) {
        mMsgView.setText(msg);
        return this;
    }

    public XDialog2Button setConfirmName(String confirmName, String cancelName) {
        mConfirmView.setText(confirmName);
        mCancelView.setText(cancelName);
        return this;
    }

    public XDialog2Button setCallback(CallBack callBack) {
        this.mCallBack = callBack;
        return this;
    }
}
