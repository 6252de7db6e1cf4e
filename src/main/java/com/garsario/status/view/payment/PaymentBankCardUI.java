/*
 * Collects the payer's own bank details for an offline bank-transfer payment and sends them with
 * the order id. onCreateBase fills in the two receiving accounts, public and private, and the
 * amount from intent extras. Tapping either account sets payType to "0" or "1", marks its radio
 * image and shows only that account's card. Confirm checks the choice and the three typed fields,
 * asks through a two-button dialog, and then posts to "member/order/offlinePayment". A code of 200
 * routes to the payment-loading screen; any other code shows the server's message.
 */
package com.garsario.status.view.payment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.lib_comn.tools.Util;
import com.garsario.status.R;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.CallBack;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.BaseHttpRequest;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xdialog.XDialog2Button;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBankCardUI extends BaseUI implements View.OnClickListener {
	@ViewInject(R.id.confirm)
	Button confirm;
	@ViewInject(R.id.p_public)
	FrameLayout p_public;
	@ViewInject(R.id.p_private)
	FrameLayout p_private;
	@ViewInject(R.id.public_bankname)
	TextView public_bankname;
	@ViewInject(R.id.public_cardname)
	TextView public_cardname;
	@ViewInject(R.id.public_cardcode)
	TextView public_cardcode;
	@ViewInject(R.id.private_cardname)
	TextView private_cardname;
	@ViewInject(R.id.private_cardcode)
	TextView private_cardcode;
	@ViewInject(R.id.private_bankname)
	TextView private_bankname;
	@ViewInject(R.id.public_payRadio)
	ImageView public_payRadio;
	@ViewInject(R.id.private_payRadio)
	ImageView private_payRadio;
	@ViewInject(R.id.privateCard)
	LinearLayout privateCard;
	@ViewInject(R.id.publicCard)
	LinearLayout publicCard;
	@ViewInject(R.id.mine_bankname)
	EditText mine_bankname;
	@ViewInject(R.id.mine_cardname)
	EditText mine_cardname;
	@ViewInject(R.id.mine_cardcode)
	EditText mine_cardcode;
	@ViewInject(R.id.sumMoney)
	TextView sumMoney;
	private boolean publicStatus = false;
	private boolean privateStatus = false;
	/**
	 * Stays empty until one of the two accounts is tapped, and submit refuses to continue while it
	 * is empty.
	 */
	private String payType="";

	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_comn_payment_bankcard);
		getTitleView().setContent(getString(R.string.app_text_30));
		public_bankname.setText(getIntent().getStringExtra("publicBankName"));
		public_cardname.setText(getIntent().getStringExtra("publicBankAccount"));
		public_cardcode.setText(getIntent().getStringExtra("publicBankCardNo"));
		private_bankname.setText(getIntent().getStringExtra("privateBankName"));
		private_cardname.setText(getIntent().getStringExtra("privateBankAccount"));
		private_cardcode.setText(getIntent().getStringExtra("privateBankCardNo"));
		// The "money" extra is passed through Util.doubleFormat, and the same formatted amount
		// appears again in the confirmation dialog.
		sumMoney.setText(getString(R.string.app_text_31)+ Util.doubleFormat(getIntent().getStringExtra("money")));
		p_public.setOnClickListener(this);
		p_private.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p_public:
			// Both radios are cleared before the tapped one is marked, so only one ever shows as
			// selected.
			resetAlipayType();
			payType = "0";
			public_payRadio.setImageResource(R.mipmap.base_radio_down);
			publicCard.setVisibility(View.VISIBLE);
			privateCard.setVisibility(View.GONE);
			break;
		case R.id.p_private:
			resetAlipayType();
			payType = "1";
			private_payRadio.setImageResource(R.mipmap.base_radio_down);
			privateCard.setVisibility(View.VISIBLE);
			publicCard.setVisibility(View.GONE);
			break;
		case R.id.confirm:
			submit();
			break;
		default:
			break;
		}
	}
	
	public void resetAlipayType(){
		public_payRadio.setImageResource(R.mipmap.base_radio_up);
		private_payRadio.setImageResource(R.mipmap.base_radio_up);
	}

	private void submit() {
		// This local copy is used only for the empty check; the request body reads the field when
		// the dialog callback runs.
		final String payType = this.payType;
		final String bankname = mine_bankname.getText().toString().trim();
		final String cardname = mine_cardname.getText().toString().trim();
		final String cardcode = mine_cardcode.getText().toString().trim();
		// The checks run in order: account choice, bank name, account name, card number. The first
		// empty one shows its own message and stops, so at most one alert appears per tap.
		if (Util.isEmpty(payType)) {
			alert(getString(R.string.app_text_32));
			return;
		}
		if (Util.isEmpty(bankname)) {
			alert(getString(R.string.app_text_33));
			return;
		}
		if (Util.isEmpty(cardname)) {
			alert(getString(R.string.app_text_34));
			return;
		}
		if (Util.isEmpty(cardcode)) {
			alert(getString(R.string.app_text_35));
			return;
		}
		XDialog2Button dialog = new XDialog2Button(this);
		// The request is built only inside the dialog's callback, so nothing is sent until that
		// callback fires.
		dialog.setMsg(getString(R.string.app_text_36)+ Util.doubleFormat(getIntent().getStringExtra("money"))).setCallback(new CallBack(){
			@Override
			public void onSuccess(Object data)
			{
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("offlinePayType", PaymentBankCardUI.this.payType);
					jsonObject.put("paymentBankName", bankname);
					jsonObject.put("paymentAccountName", cardname);
					jsonObject.put("paymentBankCardNo", cardcode);
					jsonObject.put("orderId", PaymentBankCardUI.this.getIntent().getStringExtra("orderId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				BaseHttp.getInstance().write(PaymentBankCardUI.this, "member/order/offlinePayment", jsonObject, new HttpCallBack(){
					@Override
					public void onSuccess(JSONObject jsonObject) {
						super.onSuccess(jsonObject);
						JSONObject dataJson=jsonObject.optJSONObject("data");
						int code = jsonObject.optInt("code");
						// Only code 200 counts as accepted; any other code shows the server's
						// "message" and the user stays on this screen.
						if (200 == code) {
							ARouter.getInstance().build("/pay/PaymentLoadingUI").navigation();
						} else {
							alert(jsonObject.optString("message"));
						}
					}

					@Override
					public void onFail() {
						super.onFail();
						// This fires on a transport failure, which is separate from a server reply
						// with a non-200 code.
						alert(getString(R.string.app_text_37));
					}
				});
			}
		}).show();
	}

	@Override
	protected void onDestroy() {
		// ActiveAndroid's Delete with no where clause removes every stored BaseHttpRequest row,
		// not just those from this screen, before the activity is torn down.
		new Delete().from(BaseHttpRequest.class).execute();
		super.onDestroy();
	}
}
