/*
 * A bottom sheet of share choices. It pins itself to the bottom of the window at full width and
 * hides the VIP option for non-VIP users. The chosen option reaches the listener as a type number.
 */
package com.garsario.module_user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.garsario.module_user.R;

/**
 * 分享方式选择: 会员分享图(仅会员可见)或邀请二维码
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private DialogListener mListener;

    public ShareDialog(Activity activity, boolean isVip, DialogListener listener) {
        super(activity, R.style.base_dialog);
        this.mListener = listener;
        setContentView(R.layout.user_dialog_share);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With GONE the option is neither shown nor clickable, so a non-VIP user cannot pick type
        // 1.
        findViewById(R.id.share_vip).setVisibility(isVip ? View.VISIBLE : View.GONE);
        findViewById(R.id.share_vip).setOnClickListener(this);
        findViewById(R.id.share_code).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every button closes the dialog first; the cancel button matches neither id, so it only
        // dismisses.
        dismiss();
        if (v.getId() == R.id.share_vip) {
            mListener.shareCode(1);
        } else if (v.getId() == R.id.share_code) {
            mListener.shareCode(2);
        }
    }

    public interface DialogListener {
        /**
         * @param type 1 会员分享图, 2 邀请二维码
         */
        void shareCode(int type);
    }
}
