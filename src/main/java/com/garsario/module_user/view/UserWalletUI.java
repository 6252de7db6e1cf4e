/*
 * Wallet screen that loads the account summary from "financial/getUserAccountInfo" and shows the
 * balance and any amount pending settlement. It links to transaction detail, withdrawal and bank
 * card screens. getData shows a lazily created XDialogSubmit, queries with page 1 and limit 1 and,
 * on success, passes "data" to setData, which also stores the balance for the withdraw link. Loads
 * run on creation, on failure retry and on ACTION_USER_WITHDRAWAL events, and the EventBus
 * registration is released in onDestroy.
 */
package com.garsario.module_user.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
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
 *      我的钱包
 */
@Route(path = "/user/wallet")
public class UserWalletUI extends BaseUI implements View.OnClickListener {

    private TextView money;
    private TextView extractTip;
    private TextView wait_money;
    /**
     * The parsed balance used for the withdraw navigation. It stays 0 until a load succeeds.
     */
    private double balance;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.user_ui_wallet);
        // Title styling: the first title child is made transparent, and text and back icon are
        // white over the application colour with no divider line.
        getTitleView().getChildAt(0).setAlpha(0);
        getTitleView().setContentColor(getResources().getColor(R.color.white));
        getTitleView().findViewById(R.id.title).setBackgroundColor(getResources().getColor(R.color.application_color));
        ((ImageView) getTitleView().findViewById(R.id.comn_title_left)).setImageResource(R.mipmap.base_back_white);
        getTitleView().setLineIsShow(false);
        getTitleView().setContent("我的钱包");

        money = ((TextView) findViewById(R.id.money));
        extractTip = ((TextView) findViewById(R.id.extractTip));
        wait_money = ((TextView) findViewById(R.id.wait_money));

        findViewById(R.id.detailed).setOnClickListener(this);
        findViewById(R.id.withdraw).setOnClickListener(this);
        findViewById(R.id.manage).setOnClickListener(this);
        // ACTION_USER_WITHDRAWAL events trigger a reload, for example after a withdrawal elsewhere;
        // the registration is undone in onDestroy.
        EventBusUtils.register(this);
        getData();
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage msg){
        if(msg.getCode() == EventCode.ACTION_USER_WITHDRAWAL){//刷新钱包
            getData();
        }
    }

    @Override
    public void showLodingFailCallMethod() {
        // Retry reloads without calling the base implementation.
        getData();
    }

    private void getData(){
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
                // Both loaders are closed before the code is checked, so every server reply,
                // success or error, ends the loading state.
                dismissLoding();
                dismissLoadding();
                int code = object.optInt("code",0);
                if(200 == code){
                    JSONObject data = object.optJSONObject("data");
                    // An absent or empty data object is reported as a parse error, and the
                    // previous figures stay on screen.
                    if(data != null && data.length() > 0){
                        setData(data);
                    }else{
                        alert("数据解析出错");
                    }
                }else{
                    alert(object.optString("message"));
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                dismissLoding();
                dismissLoadding();
                // A transport failure shows the base failure state as well as an alert, so
                // showLodingFailCallMethod can start another getData.
                showLodingFailCall();
                alert("服务器链接失败");
            }
        });
    }

    private void setData(JSONObject data) {
        double wait = data.optDouble("waitMoney",0);
        // The balance text is the server's string as sent. The field below holds its parsed
        // double, 0 when missing or not numeric, for the withdraw extra.
        money.setText(data.optString("balance","0.0")+"");
        balance = data.optDouble("balance", 0);
        // Example: a waitMoney of 12.5 shows the pending label with "12.5". A value of 0, a
        // negative value or a missing key (default 0) shows the withdraw prompt and clears the
        // amount.
        if(wait > 0.0){
            extractTip.setText("待结算金额");
            wait_money.setText(wait+"");
        }else{
            extractTip.setText("去提现");
            wait_money.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.detailed){//资金明细
            ARouter.getInstance().build("/user/UserDetailedListUI").navigation();
        }else if(id == R.id.withdraw){//提现
            // Passes the stored balance as the "money" extra, 0.0 if no load has succeeded yet.
            ARouter.getInstance().build("/user/UserWithdrawMoneyUI").withDouble("money", balance).navigation();
        }else if(id == R.id.manage){//金额管理（银行卡管理）
            ARouter.getInstance().build("/user/UserBankCardUI").navigation();
        }
    }

    /**
     * One submit dialog is reused across loads and created on first use.
     */
    private XDialogSubmit mXDialogSubmit;

    private void showLoadding(){
        if(mXDialogSubmit == null){
            mXDialogSubmit = new XDialogSubmit(this);
        }
        // The isShowing check keeps a reload that starts while the dialog is up, such as one from
        // an event, from showing it twice.
        if(!mXDialogSubmit.isShowing()){
            mXDialogSubmit.show();
        }
    }

    private void dismissLoadding(){
        // Nothing needs dismissing if no load has run yet.
        if(mXDialogSubmit == null)
            return;

        if(mXDialogSubmit.isShowing()){
            mXDialogSubmit.dismiss();
        }
    }
}
