/*
 * Activity version of the user profile screen, reached at route /user/main, with the base title
 * bar hidden and a dark status bar over the layout's top toolbar. onCreateBase binds views, runs
 * the first load through getData, then registers for login and logout bus events, which onDestroy
 * removes again. getData checks the UserTools login flag and, when signed in, loads the profile
 * through a callback and passes the result to setData, which fills the header and the VIP views.
 * Taps open order, wallet, QR, address and fan screens, and tapping the name closes the activity.
 */
package com.garsario.module_user.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.lib_comn.model.User;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.lib_comn.util.StatusBarUtil;
import com.garsario.module_user.R;
import com.telnevan.frame.ui.activity.BaseUI;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户主模块
 */
@Route(path = "/user/main")
public class UserMainUI extends BaseUI implements View.OnClickListener {
    private ImageView user_main_vip;
    private TextView user_main_name;
    private TextView user_main_id;
    private LinearLayout withPay;//待付款
    private LinearLayout withDelive;//待发货
    private LinearLayout withReceiving;//待收货
    private LinearLayout withEvaluate;//待评价

    /**
     * Visible whenever a user is logged in and loaded, hidden when logged out.
     */
    private TextView user_main_open_vip;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.user_ui_main);
        StatusBarUtil.darkMode(this, true);
        // Offsets the toolbar below the status bar; it must follow setContentView so the toolbar
        // exists.
        StatusBarUtil.setMargin(this, findViewById(R.id.top_toolbar));
        initView();
        // The first load runs before bus registration; later loads come from events or from the
        // failure hook.
        getData();
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it updates views. USER_OUT means logout and clears the
     * screen; USER_LOGIN means login and reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage o) {
        if (o.getCode() == EventCode.USER_OUT) {
            //退出登录成功
            setData(null);
        } else if (o.getCode() == EventCode.USER_LOGIN) {
            //登录成功
            getData();
        }
    }

    /**
     * Logged out, it renders the empty state with no request. Logged in, it shows loading and
     * loads the profile. A failure passes null to setData, which then shows the failure state.
     */
    private void getData() {
        if (!UserTools.getInstance(this).getIsLogin()) {
            setData(null);
            return;
        }
        showLoding();
        UserTools.getInstance(this).loadUserInfo(new UserTools.AssetsCallBack() {
            @Override
            public void onSuccess(User user) {
                setData(user);
            }

            @Override
            public void onFail(String log) {
                setData(null);
            }
        });
    }

    /**
     * The login flag, not the argument, picks the logged-out layout, so setData(null) on a
     * USER_OUT event clears the header. Loading is dismissed only on the logged-out and success
     * paths. The null-user path leaves it to showLodingFailCall.
     */
    private void setData(User user) {
        if (!UserTools.getInstance(this).getIsLogin()) {
            dismissLoding();
            user_main_vip.setVisibility(View.GONE);
            user_main_open_vip.setVisibility(View.GONE);
            ((SimpleDraweeView) findViewById(R.id.user_main_head)).setImageResource(R.mipmap.base_image_face);
            user_main_name.setText("点击登录");
            user_main_id.setVisibility(View.GONE);
            user_main_id.setText("");
            return;
        }
        if (user == null) {
            showLodingFailCall();
            return;
        }
        dismissLoding();
        ((SimpleDraweeView) findViewById(R.id.user_main_head)).setImageURI(user.getHeadPicture() + "");
        user_main_name.setText(user.getNickname() + "");
        user_main_id.setText(user.getInviteCode() + "");
        user_main_id.setVisibility(View.VISIBLE);

        // Empty or "0" hides the badge, and any other value, such as "1", shows it. The open-VIP
        // view is visible in both cases.
        if (!TextUtils.isEmpty(user.getVip()) && !"0".equals(user.getVip())) {
            user_main_vip.setVisibility(View.VISIBLE);
            user_main_open_vip.setVisibility(View.VISIBLE);
        } else {
            user_main_vip.setVisibility(View.GONE);
            user_main_open_vip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLodingFailCallMethod() {
        getData();
    }


    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_main_name) {//关闭当前页
            finish();
        } else if (v.getId() == R.id.user_main_tab_with_pay) {
            // order_status: 1 to pay, 2 to ship, 3 to receive, 4 to review, 0 for all orders.
            ARouter.getInstance().build("/mall/myOrder").withInt("order_status", 1).navigation();
        } else if (v.getId() == R.id.user_main_tab_with_deliver) {
            ARouter.getInstance().build("/mall/myOrder").withInt("order_status", 2).navigation();
        } else if (v.getId() == R.id.user_main_tab_with_receiving) {
            ARouter.getInstance().build("/mall/myOrder").withInt("order_status", 3).navigation();
        } else if (v.getId() == R.id.user_main_tab_with_evaluate) {
            ARouter.getInstance().build("/mall/myOrder").withInt("order_status", 4).navigation();
        } else if (v.getId() == R.id.user_main_order_all) {
            ARouter.getInstance().build("/mall/myOrder").withInt("order_status", 0).navigation();
        } else if (v.getId() == R.id.user_main_wallet) {
            ARouter.getInstance().build("/user/wallet").navigation();
        } else if (v.getId() == R.id.user_main_qr_code) {
            ARouter.getInstance().build("/user/qrCode").navigation();
        } else if (v.getId() == R.id.user_main_id_assess) {
            //暂无操作
        } else if (v.getId() == R.id.user_main_address) {//地址管理
            ARouter.getInstance().build("/store/StoreAddressManageLUI").navigation();
        } else if (v.getId() == R.id.user_main_help_pay) {//代付
            Toast.makeText(this, "代付", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.user_main_cards) {//消费记录
            Toast.makeText(this, "消费记录", Toast.LENGTH_SHORT).show();
        }else if (v.getId() == R.id.user_main_fens) {//我的粉丝
            ARouter.getInstance().build("/user/UserFansUI").navigation();
        }
    }


    /**
     * Binds views and makes this activity the click listener, so it must precede getData, which
     * writes to these fields. Unlike the fragment, no share, settings or VIP tip view gets a
     * listener here.
     */
    private void initView() {
        user_main_vip = findViewById(R.id.user_main_vip);
        user_main_name = findViewById(R.id.user_main_name);
        user_main_id = findViewById(R.id.user_main_id);
        user_main_open_vip = findViewById(R.id.user_main_open_vip);
        withPay = findViewById(R.id.user_main_tab_with_pay);
        withDelive = findViewById(R.id.user_main_tab_with_deliver);
        withReceiving = findViewById(R.id.user_main_tab_with_receiving);
        withEvaluate = findViewById(R.id.user_main_tab_with_evaluate);
        user_main_name.setOnClickListener(this);
        findViewById(R.id.user_main_order_all).setOnClickListener(this);
        findViewById(R.id.user_main_wallet).setOnClickListener(this);
        findViewById(R.id.user_main_fens).setOnClickListener(this);
        findViewById(R.id.user_main_qr_code).setOnClickListener(this);
        findViewById(R.id.user_main_id_assess).setOnClickListener(this);
        findViewById(R.id.user_main_address).setOnClickListener(this);
        findViewById(R.id.user_main_help_pay).setOnClickListener(this);
        findViewById(R.id.user_main_cards).setOnClickListener(this);

        withPay.setOnClickListener(this);
        withDelive.setOnClickListener(this);
        withReceiving.setOnClickListener(this);
        withEvaluate.setOnClickListener(this);
    }

}
