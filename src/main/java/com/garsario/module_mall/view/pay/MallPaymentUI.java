/*
 * Runs the checkout screen for one order: the order id and amount arrive as intent extras, the
 * user picks one of two payment rows, and confirm posts the order id and the chosen payType to
 * financial/pay, then opens the returned code_url with an ACTION_VIEW intent. Each onResume calls
 * updData to re-query the order detail; once orderStatus is no longer "0", the screen shows a
 * success toast, posts event 1207, opens the order details route and closes. isLoadding stops a
 * second detail query and also blocks confirm while one runs, and the confirm button's clickable
 * state stops a second pay request. Leaving through the back key or the title arrow always goes
 * through a confirmation dialog.
 */
package com.garsario.module_mall.view.pay;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.activeandroid.query.Delete;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.lib_comn.tools.Util;
import com.garsario.lib_comn.util.XLog;
import com.garsario.lib_comn.widget.imageview.alipay.Alipay;
import com.garsario.module_mall.R;
import com.telnevan.frame.comn.callback.CallBack;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.BaseHttpRequest;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xdialog.XDialog2Button;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;
import com.telnevan.frame.widget.xtoast.XToastImageText;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/mall/MallPaymentUI")
public class MallPaymentUI extends BaseUI implements View.OnClickListener {

    private Button confirm;
    private ImageView wx_payRadio;
    private ImageView zfb_payRadio;
    private TextView sumMoney;
    private LinearLayout wx_pay;
    private LinearLayout zfb_pay;
    /**
     * Starts as "" and is replaced in onCreateBase by the orderId extra, which is null if that
     * extra is absent; every request body built here sends this value.
     */
    private String orderId = "";
    private JSONArray orderPayTypeList;
    private XDialogSubmit mXDialogSubmit;

    /**
     * Code 1207 is the same code updData posts after it sees a paid order, so each registered
     * instance of this screen finishes, including the one that posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage eventMessage) {
        switch (eventMessage.getCode()) {
            case 1207:
                finish();
                break;
        }
    }

    private String money = "";
    /**
     * "" means no row is selected; only "1" (wx_pay row) and "2" (zfb_pay row) are ever assigned,
     * which keeps Integer.parseInt in otherPay from failing.
     */
    private String payType = "";

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_ui_comn_payment);
        bindView();
        // Registration is paired with the unregister call in onDestroy.
        EventBusUtils.register(this);
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("orderId");
            if (!TextUtils.isEmpty(orderId)) {
                money = getIntent().getStringExtra("money");
                // The amount is drawn only when both orderId and money are non-empty; otherwise
                // sumMoney keeps its layout text.
                if(!TextUtils.isEmpty(money)){
                    String text = "¥" + Util.doubleFormat(money);
                    SpannableString spannableString = new SpannableString(text);
                    // The currency sign at index 0 is drawn at 14sp and the rest at 28sp; if
                    // Util.doubleFormat gives "12.50", the text "¥12.50" gets the spans [0,1) and
                    // [1,6).
                    spannableString.setSpan(new AbsoluteSizeSpan(Util.spToPx(this, 14)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(Util.spToPx(this, 28)), 1, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    sumMoney.setText(spannableString);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // 删除参数请求
        new Delete().from(BaseHttpRequest.class).execute();
        // Unregistering before super.onDestroy stops the bus from delivering 1207 to this activity
        // after it is destroyed.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * Only the "确认离开" choice has a handler: it opens the order list with order_status 1 and
     * finishes this screen, while the other button leaves the user on the checkout.
     */
    private void isNoPay() {
        new XDialog2Button(MallPaymentUI.this).setMsg("确认要离开收银台？")
                .setConfirmName("确认离开", "继续支付").setCallback(new CallBack() {
            @Override
            public void onSuccess(Object o) {
                ARouter.getInstance().build("/mall/myOrder").withInt("order_status", 1).navigation();
                finish();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wx_pay) {
            // Tapping the row that is already selected does nothing; otherwise resetAlipayType
            // clears both radios before the new choice is marked, so only one is ever shown as
            // selected.
            if (!"1".equals(payType)) {
                resetAlipayType();
                payType = "1";
                wx_payRadio.setImageResource(R.mipmap.base_radio_down);
            }
        } else if (id == R.id.zfb_pay) {
            if (!"2".equals(payType)) {
                resetAlipayType();
                payType = "2";
                zfb_payRadio.setImageResource(R.mipmap.base_radio_down);

            }
        } else if (id == R.id.confirm) {
            if (!Util.isEmpty(payType)) {
                // The request is skipped while an order-detail query is running or while an
                // earlier pay request still has confirm disabled, so a quick double tap sends one
                // request.
                if (isLoadding || !confirm.isClickable()) return;
                XLog.e("请求支付");
                otherPay(v, orderId);
            }
            else alert(getString(R.string.mall_text_90));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the back key here makes isNoPay's dialog the only way back; returning true
        // stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            isNoPay();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 支付宝支付
     */
    private void aliPay(View v) {
        // The clicked view stays unclickable until the server answers, and it is enabled again in
        // both callbacks.
        v.setClickable(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(this, "member/order/alipay", jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                int code = response.optInt("code");
                if (200 == code) {
                    Alipay alipay = new Alipay(MallPaymentUI.this);
                    alipay.pay(response.optString("data"), new Alipay.AlipayCallBack() {
                        @Override
                        public void failure(String status, String message) {
                            ARouter.getInstance().build("/pay/PaymentFaiUI").withString("msg",message).navigation();
                        }

                        @Override
                        public void success() {
                            ARouter.getInstance().build("/pay/PaymentSuccessUI").navigation();
                        }

                        @Override
                        public void waiting(String status, String message) {

                        }
                    });
                } else {
                    alert(response.optString("message"));
                }
                // This runs right after the payment call is started, not after its result, so the
                // button can be tapped again while the payment is still pending.
                v.setClickable(true);
            }

            @Override
            public void onFail() {
                alert(getString(R.string.mall_text_91));
                v.setClickable(true);
            }
        });
    }

    /**
     * Created on the first successful prepay response and reused afterwards, so it stays
     * registered with the appid from that first response.
     */
    private IWXAPI api;

    /**
     * 微信支付
     */
    public void WePay(View v) {
        v.setClickable(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(this, "member/order/app/wxPrePay", jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                int code = response.optInt("code");
                if (200 == code) {
                    //微信支付
                    if (api == null) {
                        // A 200 code is assumed to carry a data object with appid; each PayReq
                        // field below is copied from the matching key in data, and missing keys
                        // become "".
                        api = WXAPIFactory.createWXAPI(MallPaymentUI.this, data.optString("appid"));
                        api.registerApp(data.optString("appid"));
                    }
                    PayReq req = new PayReq();
                    req.appId = data.optString("appid");
                    req.partnerId = data.optString("partnerid");
                    req.prepayId = data.optString("prepayid");
                    req.nonceStr = data.optString("nonceStr");
                    req.timeStamp = data.optString("timeStamp");
                    req.packageValue = data.optString("package");
                    req.sign = data.optString("sign");
                    api.sendReq(req);
                } else {
                    alert(response.optString("message"));
                }
                v.setClickable(true);
            }

            @Override
            public void onFail() {
                alert(getString(R.string.mall_text_91));
                v.setClickable(true);
            }
        });
    }


    /**
     * 我方支付
     */
    private void otherPay(View v, String orderId) {

        // Uses the orderId argument rather than the field; the loading dialog and the disabled
        // confirm button are undone in both callbacks, so a failed or finished request always
        // frees the button.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            // payType is "1" or "2" here because onClick checks that it is non-empty before
            // calling this method.
            jsonObject.put("payType", Integer.parseInt(payType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadding();
        confirm.setClickable(false);
        BaseHttp.getInstance().query("financial/pay", jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissLoadding();
                confirm.setClickable(true);
                // Success needs a 200 code, a data value that is not JSON null, and a non-empty
                // code_url; any other 200 response falls through to the generic "创建支付失败!" alert.
                if (200 == response.optInt("code") && !response.isNull("data")) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        String code_url = data.optString("code_url");
                        if (!TextUtils.isEmpty(code_url)) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(code_url));
                            // The return skips the failure alert; payment completion is then
                            // picked up by updData when the screen resumes.
                            startActivity(intent);
                            return;
                        }
                    }
                    alert("创建支付失败!");
                } else {
                    alert(response.optString("message"));
                }
            }

            @Override
            public void onFail() {
                dismissLoadding();
                confirm.setClickable(true);
                alert("服务器偷懒了");
            }
        });
        return;
    }

    /**
     * Copies the keys into a TreeMap so they come out in ascending order, then joins them as
     * key=value followed by '&'; for example {"b":2,"a":1} gives "a=1&b=2&", with a trailing '&',
     * and an empty object gives "".
     */
    public static String getSign(JSONObject jsonObject) throws JSONException {
        Iterator<String> it = jsonObject.keys();
        Map<String, Object> map = new TreeMap<String, Object>();
        while (it.hasNext()) {
            String key = it.next();
            map.put(key, jsonObject.get(key));
        }
        StringBuffer sb = new StringBuffer();
        Iterator<Map.Entry<String, Object>> is = map.entrySet().iterator();
        while (is.hasNext()) {
            Map.Entry<String, Object> entry = is.next();
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("&");
        }
        return sb.toString();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest intent instead
        // of the one that created the activity.
        setIntent(intent);
    }


    /**
     * Returns a '&'-joined list of key="value" pairs that starts with an empty partner and adds
     * subject, body and total_fee from the arguments, followed by fixed service, charset, timeout
     * and return fields.
     */
    private String getOrderInfo(String appid, String subject, String body, String price) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("app_id=" + "\"" + appid + "\"");
        String orderInfo = "partner=\"\"";

        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm"
                + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * Clears the selection and shows both radios as unselected; wx_payRadio and zfb_payRadio must
     * already be bound, which is why bindView finds them first.
     */
    public void resetAlipayType() {
        payType = "";
        wx_payRadio.setImageResource(R.mipmap.base_radio_up);
        zfb_payRadio.setImageResource(R.mipmap.base_radio_up);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checking on each resume is how a payment made in the external viewer is noticed once
        // the user comes back.
        updData();

    }

    public void bindView() {
        getTitleView().setContent(getString(R.string.mall_text_85));
        getTitleView().setContentColor(ContextCompat.getColor(MallPaymentUI.this, R.color.white));
        titleView.getChildAt(0).setBackgroundColor(ContextCompat.getColor(MallPaymentUI.this, R.color.application_color));
        titleView.setBackgroundColor(getResources().getColor(R.color.application_color));
        ((ImageView) titleView.findViewById(R.id.comn_title_left)).setImageResource(R.mipmap.base_back_white);
        sumMoney = (TextView) findViewById(R.id.sumMoney);
        confirm = (Button) findViewById(R.id.confirm);
        titleView.setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isNoPay();
            }
        });
        wx_pay = (LinearLayout) findViewById(R.id.wx_pay);
        wx_payRadio = (ImageView) findViewById(R.id.wx_payRadio);
        wx_pay.setOnClickListener(this);
        zfb_pay = (LinearLayout) findViewById(R.id.zfb_pay);
        zfb_payRadio = (ImageView) findViewById(R.id.zfb_payRadio);
        zfb_pay.setOnClickListener(this);
        // Resetting and then simulating a tap on zfb_pay leaves payType "2" selected by default,
        // so confirm works without any user choice.
        resetAlipayType();
        confirm.setOnClickListener(this);
        onClick(zfb_pay);

    }


    /**
     * Set only while a detail query is in flight; onClick also reads it to block confirm during
     * that time.
     */
    boolean isLoadding = false;

    public void updData() {
        // A resume while a query is still pending returns early instead of stacking requests and
        // loading dialogs.
        if (isLoadding) return;
        isLoadding = true;
        showLoadding();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query("member/order/getOrderDetail", jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissLoadding();
                // The flag is cleared before any branch, so the early return for a missing data
                // object still allows the next query.
                isLoadding = false;
                int code = response.optInt("code");

                if (200 == code) {

                    JSONObject data = response.optJSONObject("data");
                    // No order came back (e.g. an unknown or empty order id): nothing to show.
                    if (data == null) {
                        return;
                    }
                    String status = data.optString("orderStatus");

                    // Any orderStatus other than "0" is handled as paid, which also includes the
                    // "" that optString returns when the key is absent.
                    if (!(status + "").equals("0")) {
                        XToastImageText.makeContent(getApplicationContext(), R.mipmap.mall_icon_pay_success, "支付成功").show();
                        // Posting 1207 closes every checkout instance that is registered, and
                        // finish then also closes this one.
                        EventBusUtils.post(new EventMessage(1207));
                        ARouter.getInstance().build("/mall/OrderInfodDetails").withString("orderId",orderId).navigation();
                        finish();
                    }
                }
            }

            @Override
            public void onFail() {
                dismissLoadding();
                isLoadding = false;
            }
        });
    }

    /**
     * The dialog is created lazily once and reused, and show is skipped if it is already visible,
     * so repeated calls never stack dialogs.
     */
    private void showLoadding() {
        if (mXDialogSubmit == null) {
            mXDialogSubmit = new XDialogSubmit(this);
        }
        if (!mXDialogSubmit.isShowing())
            mXDialogSubmit.show();
    }

    /**
     * Safe to call before showLoadding has ever run, because a null dialog returns early.
     */
    private void dismissLoadding() {
        if (mXDialogSubmit == null) return;
        if (mXDialogSubmit.isShowing())
            mXDialogSubmit.dismiss();
    }
}
