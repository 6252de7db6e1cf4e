/*
 * Shows the agreement in a base_dialog-styled dialog whose agree button closes it and then calls
 * the listener.
 */
package com.garsario.module_user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.garsario.module_user.R;

/**
 * 提现协议: 点"同意"关闭并回调 onButton
 */
public class AgreementDialog extends Dialog {

    public AgreementDialog(Activity activity, final DialogListener listener) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.user_dialog_agreement);
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the dialog is already closed by the time
                // the listener runs.
                dismiss();
                listener.onButton();
            }
        });
    }

    public interface DialogListener {
        void onButton();
    }
}
