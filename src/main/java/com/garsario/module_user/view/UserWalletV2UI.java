/*
 * Second wallet screen that loads the same account summary endpoint. It shows totals, commissions
 * and personal and team sales, with links to transaction detail, withdrawal, bank cards and the
 * sales screen. getData shows a reused XDialogSubmit, queries with page 1 and limit 1, closes both
 * loaders on any reply and hands a non-empty "data" object to setData. Reloads run on creation, on
 * failure retry and on ACTION_USER_WITHDRAWAL events delivered on the main thread, and the
 * registration ends in onDestroy.
 */
package com.garsario.module_user.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.module_user.R;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *      我的钱包V2
 */
public class UserWalletV2UI extends BaseUI implements View.OnClickListener {

    /**
     * The loading dialog, created lazily by showLoadding and reused for every later request.
     */
    private XDialogSubmit mXDialogSubmit;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.user_ui_wallet_v2);

        // Title styling: the first child is hidden, and the text and back icon are white on the
        // application colour with no divider line.
        getTitleView().getChildAt(0).setAlpha(0);
        getTitleView().setContentColor(getResources().getColor(R.color.white));
        getTitleView().findViewById(R.id.title).setBackgroundColor(getResources().getColor(R.color.application_color));
        ((ImageView) getTitleView().findViewById(R.id.comn_title_left)).setImageResource(R.mipmap.base_back_white);

        getTitleView().setLineIsShow(false);
        getTitleView().setContent("我的钱包");

        findViewById(R.id.money_record).setOnClickListener(this);
        findViewById(R.id.withdraw).setOnClickListener(this);
        findViewById(R.id.tribal_bonus).setOnClickListener(this);
        findViewById(R.id.manage).setOnClickListener(this);
        findViewById(R.id.integral).setOnClickListener(this);
        findViewById(R.id.sales).setOnClickListener(this);
        // ACTION_USER_WITHDRAWAL events reload the wallet; the registration is removed in onDestroy
        // before the base teardown.
        EventBusUtils.register(this);
        getData();
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage msg) {
        if (msg.getCode() == EventCode.ACTION_USER_WITHDRAWAL) {//刷新钱包
            getData();
        }
    }

    @Override
    public void showLodingFailCallMethod() {
        // Retry from the failure state sends a fresh request.
        getData();
    }

    private void getData() {
        showLoadding();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", 1);
            jsonObject.put("limit", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query("financial/getUserAccountInfo", jsonObject, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject object) {
                // Both loaders close before the code check, whatever the reply says.
                dismissLoding();
                dismissLoadding();
                int code = object.optInt("code", 0);
                if (200 == code) {
                    JSONObject data = object.optJSONObject("data");
                    // length() > 0 also rejects an empty "{}" object, which is reported as a parse
                    // error.
                    if (data != null && data.length() > 0) {

                        setData(data);
                    } else {
                        alert("数据解析出错");
                    }
                } else {
                    alert(object.optString("message"));
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                dismissLoding();
                dismissLoadding();
                // A transport failure shows the base failure state so that a retry can call
                // getData again.
                showLodingFailCall();
                alert("服务器链接失败");
            }
        });
    }

    private void setData(JSONObject data) {
        // These optDouble calls have no defaults, so a missing or non-numeric key prints "NaN",
        // while 250 prints "250.0".
        setText(R.id.amount, data.optDouble("amount") + "");
        setText(R.id.profit, data.optDouble("profit") + "");
        setText(R.id.to_withdrawn, data.optDouble("to_withdrawn") + "");
        // setData always passes position 0, and the tab figures come from the same data object.
        setTabInfo(data, 0);
    }

    /**
     * Positions 0, 1 and 2 each fill direct and extension with a "¥ " prefix, so 30 becomes "¥
     * 30.0", and write both sales counts as plain doubles. Any other position changes nothing.
     */
    private void setTabInfo(JSONObject data, int position) {
        if (position == 0) {
            setText(R.id.direct, "¥ " + data.optDouble("direct"));
            setText(R.id.extension, "¥ " + data.optDouble("extension"));
            setText(R.id.sales_personal, data.optDouble("sales_personal") + "");
            setText(R.id.sales_team, data.optDouble("sales_team") + "");
            return;
        } else if (position == 1) {
            setText(R.id.direct, "¥ " + data.optDouble("direct"));
            setText(R.id.extension, "¥ " + data.optDouble("extension"));
            setText(R.id.sales_personal, data.optDouble("sales_personal") + "");
            setText(R.id.sales_team, data.optDouble("sales_team") + "");
            return;
        } else if (position == 2) {
            setText(R.id.direct, "¥ " + data.optDouble("direct"));
            setText(R.id.extension, "¥ " + data.optDouble("extension"));
            setText(R.id.sales_personal, data.optDouble("sales_personal") + "");
            setText(R.id.sales_team, data.optDouble("sales_team") + "");
            return;
        }
    }

    /**
     * viewId must name a TextView in the current layout. Another view type throws
     * ClassCastException, and an id that is not found leads to a NullPointerException.
     */
    private void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.money_record) {//资金明细
            ARouter.getInstance().build("/user/UserDetailedListUI").navigation();
        } else if (id == R.id.withdraw) {//提现
            // No balance extra is attached here, since this screen does not keep a balance.
            ARouter.getInstance().build("/user/UserWithdrawMoneyUI").navigation();
        } else if (id == R.id.manage) {//银行卡
            ARouter.getInstance().build("/user/UserBankCardUI").navigation();
        } else if (id == R.id.tribal_bonus) {//部落奖励
        } else if (id == R.id.sales) {//我的销量
            // Opens the sales figures screen.
            ARouter.getInstance().build("/user/UserSalesUI").navigation();
        } else if (id == R.id.integral) {

        }
    }

    private void showLoadding() {
        if (mXDialogSubmit == null) {
            mXDialogSubmit = new XDialogSubmit(this);
        }
        // The isShowing check keeps overlapping loads from showing the dialog twice.
        if (!mXDialogSubmit.isShowing()) {
            mXDialogSubmit.show();
        }
    }

    private void dismissLoadding() {
        // Returns early when no load has created the dialog yet.
        if (mXDialogSubmit == null)
            return;

        if (mXDialogSubmit.isShowing()) {
            mXDialogSubmit.dismiss();
        }
    }
}
