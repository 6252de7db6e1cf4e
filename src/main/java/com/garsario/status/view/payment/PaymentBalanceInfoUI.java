/*
 * Balance payment screen. It shows the name, price and balance passed in the intent extras, blocks
 * payment when the price exceeds the balance, and on tap runs one of two flows chosen by the extra
 * type. Each flow first creates an order with one request (2053 or 2018). If result and data.code
 * are both "1", a second request (2055 or 2054) pays it using the returned order number. A non-"1"
 * answer at either step opens PaymentFaiUI, and a paid order broadcasts a refresh and opens
 * PaymentSuccessUI. Leaving the screen deletes every stored BaseHttpRequest row through
 * ActiveAndroid.
 */
package com.garsario.status.view.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.garsario.status.R;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.BaseHttpRequest;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBalanceInfoUI extends BaseUI {
    private TextView name, money, balance, button;
    /**
     * Intent extras read by every step. The keys include price, balnace, type and each flow's ids.
     */
    private Bundle bu;
    private XDialogSubmit submitDialog;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_comn_payment_balance_info);
        getTitleView().setContent(getString(R.string.app_text_27));

        submitDialog = new XDialogSubmit(this);

        name = (TextView) findViewById(R.id.name);
        money = (TextView) findViewById(R.id.money);
        balance = (TextView) findViewById(R.id.balance);
        button = (TextView) findViewById(R.id.button);

        bu = getIntent().getExtras();

        name.setText(bu.getString("name"));
        // Both amounts show the raw extra string followed by a unit text.
        money.setText(bu.getString("price") + getString(R.string.app_text_28));
        balance.setText(bu.getString("balnace") + getString(R.string.app_text_29));

        // The two amounts are compared as doubles. A price of 10.5 against a balance of 8 disables
        // the button, while equal amounts leave it enabled.
        if (Double.parseDouble(bu.getString("price")) > Double.parseDouble(bu.getString("balnace"))) {
            button.setClickable(false);
            button.setBackgroundResource(R.drawable.button_disabled);
        }
    }

    public void next(View v) {
        // Type 1 runs yue11 then yue12, and type 2 runs yue21 then yue22. Any other value does
        // nothing.
        switch (bu.getInt("type")) {
            case 1:
                yue11(v);
                break;
            case 2:
                yue21(v);
                break;
        }
    }

    private void yue11(final View v) {// 新增支付接口
        // The progress dialog shows and the tapped view is made unclickable before the request, so
        // a second tap can't start another order meanwhile.
        submitDialog.show();
        v.setClickable(false);
        JSONObject json = new JSONObject();
        try {
            json.put("price", bu.getString("price"));
            json.put("price_id", bu.getString("price_id"));
            json.put("userid", bu.getString("userid"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Request 2053 creates the order, and yue12 follows only when result and data.code are
        // both "1".
        BaseHttp.getInstance().write(this, "2053", json, new HttpCallBack() {
            public void onSuccess(JSONObject s) {
                System.out.println(s.toString());
                try {
                    if ("1".equals(s.optString("result"))) {// 添加成功
                        if ("1".equals(s.getJSONObject("data").optString("code"))) {
                            // The dialog stays up here, and yue12's callback dismisses it.
                            yue12(s.getJSONObject("data").optString("orderNumber"), v);
                        } else {
                            submitDialog.dismiss();
                            Intent i = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                            startActivity(i);
                        }
                    } else {
                        submitDialog.dismiss();
                        Intent i = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                        startActivity(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void yue12(String orderNumber, final View v) {// 支付接口
        JSONObject json = new JSONObject();
        try {
            json.put("price", bu.getString("price"));
            json.put("price_id", bu.getString("price_id"));
            json.put("orderNo", orderNumber);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        BaseHttp.getInstance().write(this, "2055", json, new HttpCallBack() {
            public void onSuccess(JSONObject s) {
                if ("1".equals(s.optString("result"))) {// 添加成功
                    // Here code is compared as an int, whereas the order step compares it with the
                    // string "1".
                    int data = s.optJSONObject("data").optInt("code");
                    if (1 == data) {
                        // 刷新主页面信息
                        Intent intent = new Intent(
                                "com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
                        // The same action is broadcast twice with pageName client, first with flag
                        // 1 and then with flag 2. The type 2 flow sends only flag 1.
                        intent.putExtra("pageName", "client");
                        intent.putExtra("flag", 1);
                        sendBroadcast(intent);
                        Intent intent1 = new Intent(
                                "com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
                        intent1.putExtra("pageName", "client");
                        intent1.putExtra("flag", 2);
                        sendBroadcast(intent1);
                        submitDialog.dismiss();
                        Intent i = new Intent(PaymentBalanceInfoUI.this,
                                PaymentSuccessUI.class);
                        startActivity(i);
                    } else {
                        submitDialog.dismiss();
                        Intent i = new Intent(PaymentBalanceInfoUI.this,
                                PaymentFaiUI.class);
                        startActivity(i);
                    }
                } else {
                    submitDialog.dismiss();
                    Intent i = new Intent(PaymentBalanceInfoUI.this,
                            PaymentFaiUI.class);
                    startActivity(i);
                }
                // This runs after every reply this callback gets, making the view clickable again
                // for another attempt.
                v.setClickable(true);
            }
        });
    }

    public void yue21(final View v) {// 新增支付接口
        submitDialog.show();
        v.setClickable(false);
        JSONObject json = new JSONObject();
        try {
            // This flow sends upper-case keys and a fixed PAY_WAY, and reads the order id back as
            // ordeid.
            json.put("MONEY", bu.getString("price"));
            json.put("ADVEID", bu.getString("ADVEID"));
            json.put("PAY_WAY", "PAY_03");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        v.setClickable(false);
        BaseHttp.getInstance().write(this, "2018", json, new HttpCallBack() {

            public void onSuccess(JSONObject s) {
                System.out.println(s.toString());
                try {
                    if ("1".equals(s.optString("result"))) {// 添加成功
                        if ("1".equals(s.getJSONObject("data").optString("code"))) {
                            // The dialog stays up until yue22's callback dismisses it.
                            yue22(s.getJSONObject("data").optString("ordeid"), v);
                        } else {
                            submitDialog.dismiss();
                            Intent i = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                            startActivity(i);
                        }
                    } else {
                        submitDialog.dismiss();
                        Intent i = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                        startActivity(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void yue22(String orderNumber, final View v) {// 支付接口
        JSONObject json = new JSONObject();
        try {
            // Only the order id returned by 2018 is sent, as RECHARGE_ID.
            json.put("RECHARGE_ID", orderNumber);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        BaseHttp.getInstance().write(this, "2054", json, new HttpCallBack() {
            public void onSuccess(JSONObject s) {
                if ("1".equals(s.optString("result"))) {// 添加成功
                    int data = s.optJSONObject("data").optInt("code");
                    if (1 == data) {
                        // 刷新主页面信息
                        Intent intent = new Intent(
                                "com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
                        intent.putExtra("pageName", "client");
                        intent.putExtra("flag", 1);
                        sendBroadcast(intent);
                        submitDialog.dismiss();
                        Intent i = new Intent(PaymentBalanceInfoUI.this,
                                PaymentSuccessUI.class);
                        startActivity(i);
                    } else {
                        submitDialog.dismiss();
                        Intent i = new Intent(PaymentBalanceInfoUI.this,
                                PaymentFaiUI.class);
                        startActivity(i);
                    }
                } else {
                    submitDialog.dismiss();
                    Intent i = new Intent(PaymentBalanceInfoUI.this,
                            PaymentFaiUI.class);
                    startActivity(i);
                }
                // The view becomes clickable again after any reply to the pay request.
                v.setClickable(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The rows are deleted before super.onDestroy runs.
        new Delete().from(BaseHttpRequest.class).execute();
        super.onDestroy();
    }
}
