/*
 * Shows a waiting screen after an offline bank payment has been submitted. Its only action, the
 * complete button, leaves through goHome.
 */
package com.garsario.status.view.payment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.status.R;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;

@Route(path = "/pay/PaymentLoadingUI")
public class PaymentLoadingUI extends BaseUI implements View.OnClickListener {
    @ViewInject(R.id.complete)Button complete;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_comn_payment_loading);
        getTitleView().setContent(getString(R.string.app_text_40));
        complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete:
                goHome();
                break;
        }
    }

    /**
     * Navigates back to the existing home screen, closing the screens above it, with "first" set
     * to false.
     */
    public void goHome() {
        // Adding SINGLE_TOP to CLEAR_TOP makes an existing home activity receive this intent in
        // onNewIntent rather than being recreated.
        ARouter.getInstance().build("/app/home").withBoolean("first", false).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
    }
}
