/*
 * Shows a payment-failure screen whose text comes from the "msg" intent extra, or an empty string
 * when Util.isEmpty reports that extra empty.
 */
package com.garsario.status.view.payment;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garsario.status.R;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.Util;

@Route(path = "/pay/PaymentFaiUI")
public class PaymentFaiUI extends BaseUI {
	@ViewInject(R.id.msg)TextView msg;

	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_comn_payment_fail);
		getTitleView().setContent(getString(R.string.app_text_38));
		msg.setText(Util.isEmpty(getIntent().getStringExtra("msg"))?"":getIntent().getStringExtra("msg"));
	}
}
