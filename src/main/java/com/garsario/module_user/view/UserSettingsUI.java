/*
 * Settings screen that shows login state, cache size and app version, and routes its rows to
 * feedback, agreement, policy and login screens. initView binds views and listeners once. initData
 * fills the labels from UserTools, CacheUtil and AndroidUtil, and runs on creation, on USER_LOGIN
 * or USER_OUT events delivered on the main thread, and after a confirmed logout. The EventBus
 * registration made in onCreateBase is removed in onDestroy.
 */
package com.garsario.module_user.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.lib_comn.util.CacheUtil;
import com.garsario.module_user.R;
import com.telnevan.frame.comn.callback.CallBack;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.Util;
import com.telnevan.frame.widget.xdialog.XDialogLogin;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *      设置界面
 */
@Route(path = "/user/setting")
public class UserSettingsUI extends BaseUI implements View.OnClickListener {

    private RelativeLayout viewPrivacy;//隐私设置
    private RelativeLayout viewWecaht;//微信绑定
    private RelativeLayout viewFeedback;//意见反馈

    private RelativeLayout viewClear;//清除缓存
    private RelativeLayout viewVersion;//版本更新

    private RelativeLayout viewOther;

    private TextView mWserName;
    private TextView MVersion;
    private RelativeLayout viewAgreement;
    private RelativeLayout viewPolicy;
    private TextView clear_size;
    private Button login;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.user_ui_setting);
        initView();
        initData();
        // Registration comes after initView, so an event handled by onReceiveEvent always finds
        // the views bound when it calls initData.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage msg){
        // USER_LOGIN and USER_OUT both rebuild the login-dependent labels and the cache size.
        if(msg.getCode() == EventCode.USER_LOGIN || msg.getCode() == EventCode.USER_OUT){//更新登录信息
            initData();
        }
    }

    private void initView() {
        getTitleView().setContent("设置");
        getTitleView().setLeftOnclickListener(view -> finish());
        mWserName = (TextView) findViewById(R.id.user_set_tv_name);
        MVersion = (TextView) findViewById(R.id.user_set_tv_version);

        viewPrivacy = (RelativeLayout) findViewById(R.id.user_set_view_privacy);
        viewWecaht = (RelativeLayout) findViewById(R.id.user_set_view_wechat);
        viewFeedback = (RelativeLayout) findViewById(R.id.user_set_view_feedback);
        viewOther = (RelativeLayout) findViewById(R.id.user_set_view_other);

        viewClear = (RelativeLayout) findViewById(R.id.user_set_view_clear);
        viewVersion = (RelativeLayout) findViewById(R.id.user_set_view_version);
        viewAgreement = (RelativeLayout) findViewById(R.id.user_set_view_agreement);
        viewPolicy = (RelativeLayout) findViewById(R.id.user_set_view_policy);
        login = (Button) findViewById(R.id.login);

        clear_size = (TextView) findViewById(R.id.clear_size);

        // Only these rows and the user info row are wired to this listener. The privacy, WeChat,
        // other and version rows never reach onClick.
        login.setOnClickListener(this);
        viewFeedback.setOnClickListener(this);
        viewClear.setOnClickListener(this);
        viewPolicy.setOnClickListener(this);
        viewAgreement.setOnClickListener(this);
    }

    private void initData() {

        // The login state sets both the button label and the name shown.
        if (UserTools.getInstance().getIsLogin()) {
            login.setText("退出登录");
            mWserName.setText(UserTools.getInstance().getUser().getNickname());
        } else {
            mWserName.setText("");
            // The user info row only gets its listener while logged out. A listener set here is
            // not removed after a later login, which is why onClick checks the login state again
            // for this row.
            findViewById(R.id.userinfo).setOnClickListener(this);
            login.setText("登录");
        }
        try {
            // Any exception from the size lookup is only logged, and clear_size keeps its previous
            // text.
            clear_size.setText(CacheUtil.getTotalCacheSize(this) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Appending "" makes a String before the empty check. A non-empty name is shown with a "V"
        // prefix; otherwise the label keeps its current text.
        String sVersion = AndroidUtil.getVersionName(this) + "";
        if (!Util.isEmpty(sVersion)) {
            MVersion.setText("V" + sVersion);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.userinfo) {
            if (!UserTools.getInstance().getIsLogin()){
                Bundle bundle = new Bundle();
                // The bundle carries this screen's own route as targetPath to the login screen.
                // greenChannel makes ARouter skip its interceptors for this navigation.
                bundle.putString("targetPath", "/user/setting");
                ARouter.getInstance().build("/login/LoginUI")
                        .with(bundle)
                        .greenChannel()
                        .navigation();
            }
        } else if (v.getId() == R.id.user_set_view_feedback) {//意见反馈
            ARouter.getInstance().build("/user/UserFeedBackUI").navigation();
        } else if (v.getId() == R.id.user_set_view_privacy
                || v.getId() == R.id.user_set_view_wechat
                || v.getId() == R.id.user_set_view_other) {
        } else if (v.getId() == R.id.user_set_view_clear) {//清除缓存
            // The label is set to "0K" directly instead of reading the size again after clearing.
            CacheUtil.clearAllCache(this);
            clear_size.setText("0K");

        } else if (v.getId() == R.id.user_set_view_version) {//版本更新

        } else if (v.getId() == R.id.user_set_view_agreement) {//用户协议
            // Both documents open MineProtocolUI. The "type" extra picks which one: "1" here for
            // the user agreement and "2" below for the privacy policy.
            ARouter.getInstance().build("/user/MineProtocolUI")
                    .withString("type", "1")
                    .navigation();
        } else if (v.getId() == R.id.user_set_view_policy) {//隐私协议
            ARouter.getInstance().build("/user/MineProtocolUI")
                    .withString("type", "2")
                    .navigation();
        } else if (v.getId() == R.id.login) {
            // One button does both jobs. Logged out, it opens login the same way the user info row
            // does; logged in, it asks for confirmation before logging out.
            if (!UserTools.getInstance().getIsLogin()){
                Bundle bundle = new Bundle();
                bundle.putString("targetPath", "/user/setting");
                ARouter.getInstance().build("/login/LoginUI")
                        .with(bundle)
                        .greenChannel()
                        .navigation();

            }else {
                XDialogLogin.getInstance(this)
                        .setMsg("确定退出登录?")
                        .setConfirmName(getString(R.string.base_login), getString(R.string.base_cancel))
                        .setCallback(new CallBack() {
                            @Override
                            public void onSuccess(Object obj) {
                                // Only the confirm callback logs out. initData then resets the
                                // name, the button label and the cache size on this screen at
                                // once.
                                UserTools.getInstance().setOutLogin();
                                initData();
                            }
                        }).show();
            }
        }
    }
}
