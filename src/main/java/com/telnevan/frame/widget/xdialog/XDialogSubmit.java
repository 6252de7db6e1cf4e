/*
 * A spinner dialog whose layout is set in onCreate, which runs on the first show; alert shows it
 * and returns it so the caller can keep it and dismiss it later.
 */
package com.telnevan.frame.widget.xdialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.telnevan.frame.R;

/**
 * The modal "submitting" spinner shown while a request runs.
 */
public class XDialogSubmit extends Dialog {

    public XDialogSubmit(Activity activity) {
        super(activity, R.style.base_dialog_submit);
        // Back key and outside taps do not close it; code has to call dismiss.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_dialog_submit);
    }

    public XDialogSubmit alert() {
        show();
        return this;
    }
}
