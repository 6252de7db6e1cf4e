/*
 * Lets the user send an offline-payment note for an order, then go to the order list or back home.
 * Submit sends the order id, a fixed payType of 3 and the text of payLineAccount through
 * BaseHttp.query under code "3015". While the request is pending, the button is disabled and a
 * progress dialog is shown; both callbacks undo this. The title's back arrow, the hardware back
 * key and "continue shopping" all call goHome.
 */
package com.garsario.status.view.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.status.R;
import com.garsario.status.view.home.MainUI;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentLineUI extends BaseUI implements View.OnClickListener {
    @ViewInject(R.id.payLineInfo)EditText payLineInfo;
    @ViewInject(R.id.payLineAccount)EditText payLineAccount;
    @ViewInject(R.id.submit)Button submit;
    private XDialogSubmit submitDialog;

    @Override
    protected void onCreateBase() {
        submitDialog = new XDialogSubmit(PaymentLineUI.this);
        setContentView(R.layout.ui_comn_payment_line);
        getTitleView().setContent(getString(R.string.app_text_39));
        getTitleView().setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        findViewById(R.id.showOrder).setOnClickListener(this);
        findViewById(R.id.continueShop).setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showOrder:
                Bundle bundle0 = new Bundle();
                // Status 0 is passed to the order list as its starting filter.
                bundle0.putInt("order_status", 0);
                ARouter.getInstance().build("/mall/myOrder").with(bundle0).navigation();
                break;
            case R.id.continueShop:
                goHome();
                break;
            case R.id.submit:
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("order_id",getIntent().getStringExtra("orderId"));
                    jsonObject.put("payType",3);
                    jsonObject.put("pay_msg",payLineAccount.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Disabling the button blocks duplicate submissions while the request is pending.
                // Both onSuccess and onFail re-enable it and dismiss the dialog, so each path must
                // keep both calls.
                submit.setClickable(false);
                submitDialog.show();
                BaseHttp.getInstance().query("3015", jsonObject, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            String result = jsonObject.optString("result");
                            // When result is "1", the message is read from the nested "data"
                            // object; otherwise it comes from the top level. If "data" is missing,
                            // getJSONObject throws, the exception is printed, and the code still
                            // falls through to re-enable the button.
                            if ("1".equals(result)) {
                                JSONObject msgObject = jsonObject.getJSONObject("data");
                                alert(msgObject.optString("message"));
                            } else {
                                alert(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        submit.setClickable(true);
                        submitDialog.dismiss();
                    }
                    @Override
                    public void onFail() {
                        alert(getResources().getString(R.string.httpclient_error_msg));
                        submit.setClickable(true);
                        submitDialog.dismiss();
                    }
                });
                break;
        }
    }

    public void goHome(){
        Intent intent = new Intent(this, MainUI.class);
        // CLEAR_TOP closes every screen above an existing MainUI in the task, and "first" is false
        // on every call from this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("first",false);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled here: it goes home and consumes the event. The
        // key-up and all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                goHome();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
