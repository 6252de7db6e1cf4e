/*
 * Shows the signed-in user's profile as a fragment and sends taps on its entries to other screens.
 * onCreateBase inflates the layout, binds views in initView, runs the first load through getData,
 * then registers for login and logout bus events, which onDestroy removes again. getData checks
 * the UserTools login flag and, when signed in, loads the profile through a callback and hands the
 * result to setData. setData is the one place that fills the header, the VIP badge and the VIP tip
 * texts. The share entry asks the server for an invite QR image and shows it in a ShareImageDialog
 * that is created once, with the local XDialogSubmit as its progress indicator.
 */
package com.garsario.module_user.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.lib_comn.model.User;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.module_user.R;
import com.garsario.module_user.dialog.ShareDialog;
import com.garsario.module_user.dialog.ShareImageDialog;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户主模块
 */
public class UserMainFM extends BaseFM implements View.OnClickListener {
    /**
     * Shown only when the loaded user's vip value is non-empty and not "0".
     */
    private ImageView user_main_vip;
    private TextView user_main_name;
    /**
     * Holds the invite code; hidden and cleared in the logged-out state.
     */
    private TextView user_main_id;
    private LinearLayout withPay;//待付款
    private LinearLayout withDelive;//待发货
    private LinearLayout withReceiving;//待收货
    private LinearLayout withEvaluate;//待评价
    /**
     * Progress dialog used only around the share-code request, separate from the base-class
     * loading state that getData uses.
     */
    private XDialogSubmit loading;
    /**
     * Created on the first showShareDialog call and reused after that.
     */
    private ShareDialog shareDialog;
    /**
     * Created on the first showImageDialog call and reused for every later image.
     */
    private ShareImageDialog imageDialog;

    @Override
    protected void onCreateBase() {
        // The layout is set first because initView looks up every field in it.
        setContentView(R.layout.user_ui_main);
        getTitleView().setContent("我的");
        getTitleView().setLeftIsShow(false);
        initView();
        getData();
        // Paired with the unregister in onDestroy; from here on login and logout events refresh
        // the screen.
        EventBusUtils.register(this);
    }


    @Override
    public void onDestroy() {
        // Unregistering before the base teardown stops bus events from reaching views that are
        // being released.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because both branches change views directly. USER_OUT clears
     * the screen to the logged-out state. USER_LOGIN reloads the profile. Other codes are ignored.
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
     * Logged out, it shows the logged-out state without any request. Logged in, it loads the
     * profile: on success setData gets the user, on failure it gets null. While still logged in,
     * null makes setData show the failure state, and showLodingFailCallMethod calls back here from
     * there.
     */
    private void getData() {
        if (!UserTools.getInstance(getContext()).getIsLogin()) {
            setData(null);
            return;
        }
        // setData clears this loading state at its very top, on every path.
        showLoding();
        UserTools.getInstance(getContext()).loadUserInfo(new UserTools.AssetsCallBack() {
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
     * The login flag decides the logged-out layout, not the argument. So setData(null) from a
     * USER_OUT event shows the logged-out screen once the flag is cleared, while setData(null)
     * after a failed load shows the failure state.
     */
    private void setData(User user) {
        dismissLoding();
        if (!UserTools.getInstance(getContext()).getIsLogin()) {
            user_main_vip.setVisibility(View.GONE);
            ((SimpleDraweeView) findViewById(R.id.user_main_head)).setImageResource(R.mipmap.base_image_face);
            user_main_name.setText("点击登录");
            user_main_id.setVisibility(View.GONE);
            user_main_id.setText("");
            ((TextView)findViewById(R.id.userVipTipsLeft)).setText("累计消费满88元,即可成为爽辣食界尊贵会员");
            ((TextView)findViewById(R.id.userVipTipsRight)).setText("会员权益");
            return;
        }
        // Reached only while logged in, so a null user here means the load failed.
        if (user == null) {
            showLodingFailCall();
            return;
        }
        ((SimpleDraweeView) findViewById(R.id.user_main_head)).setImageURI(user.getHeadPicture() + "");
        user_main_name.setText(user.getNickname() + "");
        user_main_id.setText(user.getInviteCode() + "");
        user_main_id.setVisibility(View.VISIBLE);

        // The tip texts follow the vip value of the user cached in UserTools, not the argument.
        // "0" shows the spend-to-join tip and "1" the gifting tip. Any other value leaves the
        // previous texts in place.
        if (UserTools.getInstance().getUser().getVip().equals("0")) {
            ((TextView)findViewById(R.id.userVipTipsLeft)).setText("累计消费满88元,即可成为爽辣食界尊贵会员");
            ((TextView)findViewById(R.id.userVipTipsRight)).setText("会员权益");
        } else if (UserTools.getInstance().getUser().getVip().equals("1")) {
            ((TextView)findViewById(R.id.userVipTipsLeft)).setText("爽辣食界鄙视一切吃独食的违辣行为");
            ((TextView)findViewById(R.id.userVipTipsRight)).setText("购卡转赠");
        }

        // Empty or "0" hides the badge and any other value shows it. For example, vip "2" shows
        // the badge but keeps the old tip texts.
        if (!TextUtils.isEmpty(user.getVip()) && !"0".equals(user.getVip())) {
            user_main_vip.setVisibility(View.VISIBLE);
        } else {
            user_main_vip.setVisibility(View.GONE);
        }

    }

    @Override
    public void showLodingFailCallMethod() {
        getData();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_set) {
            // greenChannel makes ARouter skip its interceptors for the settings route.
            ARouter.getInstance().build("/user/setting").greenChannel().navigation();
        } else if (v.getId() == R.id.user_main_tab_with_pay) {
            // order_status picks the order list tab: 1 to pay, 2 to ship, 3 to receive, 4 to
            // review, and 0 for the all-orders entry further down.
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
        } else if (v.getId() == R.id.user_main_id_assess) {//会员认证,暂无操作
        } else if (v.getId() == R.id.user_main_address) {//地址管理
            ARouter.getInstance().build("/store/StoreAddressManageLUI").navigation();
        } else if (v.getId() == R.id.user_main_help_pay) {//代付
            Toast.makeText(getContext(), "代付", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.user_main_cards) {//消费记录
            Toast.makeText(getContext(), "消费记录", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.user_main_sales) {
            ARouter.getInstance().build("/user/UserSalesUI").navigation();
        } else if (v.getId() == R.id.user_main_card) {//购物车
            ARouter.getInstance().build("/mall/CartUI").navigation();
        } else if (v.getId() == R.id.user_main_fens) {//我的粉丝
            ARouter.getInstance().build("/user/UserFansUI").navigation();
        } else if (v.getId() == R.id.share) {//分享
            // The share entry goes straight to the QR request rather than through showShareDialog.
            getCodeImage();
        } else if (v.getId() == R.id.userVipTips) {//点击显示会员
            // Logged in, vip "0" opens the benefits screen and "1" the card screen, and any other
            // vip value does nothing. Logged out, the tap opens login.
            if (UserTools.getInstance().getIsLogin()) {
                if (UserTools.getInstance().getUser().getVip().equals("0")) {//跳转会员权益界面
                    ARouter.getInstance().build("/mall/MallHomeVipUI").navigation();
                } else if (UserTools.getInstance().getUser().getVip().equals("1")) {//跳转购卡界面
                    ARouter.getInstance().build("/mall/MallHomeCardUI").navigation();
                }
            } else {
                ARouter.getInstance().build("/login/LoginUI").navigation();
            }
        }
    }

    /**
     * 获取邀请码分享二维码并显示
     */
    private void getCodeImage() {
        // The body names a page and passes the invite code as scene to the generateCode endpoint.
        JSONObject josnX = new JSONObject();
        try {
            josnX.put("page", "pages/index/index");
            josnX.put("scene", UserTools.getInstance().getUser().getInviteCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Dismissed in both callbacks before any alert is shown.
        loading.show();
        BaseHttp.getInstance().query("smallProgram/generateCode", josnX, new HttpCallBack() {

            @Override
            public void onFailure() {
                super.onFailure();
                // Also moves the base class into its failure state, whose hook above calls
                // getData.
                showLodingFailCall();
                loading.dismiss();
                alert("服务器链接异常");
            }

            @Override
            public void onSuccess(JSONObject res) {
                super.onSuccess(res);
                loading.dismiss();
                // optInt gives 0 when code is missing, so a malformed reply falls to the else
                // branch with the server message, or with an empty one.
                int code = res.optInt("code");
                String message = res.optString("message");
                if (200 == code) {
                    // data is handed unchanged to the image dialog as its image path; an empty
                    // value shows an error instead.
                    String data = res.optString("data");
                    if (!TextUtils.isEmpty(data)) {
                        showImageDialog(data);
                    } else {
                        alert("分享二维码获取失败");
                    }
                } else {
                    alert(message);
                }
            }
        });
    }


    /**
     * 显示会员分享图片(暂无图片地址)
     */
    private void getVipImage() {
        showImageDialog("");
    }


    /**
     * Binds the fields and makes this fragment the click listener. It must run before getData
     * because setData writes to these fields.
     */
    private void initView() {
        user_main_vip = findViewById(R.id.user_main_vip);
        user_main_name = findViewById(R.id.user_main_name);
        user_main_id = findViewById(R.id.user_main_id);
        withPay = findViewById(R.id.user_main_tab_with_pay);
        withDelive = findViewById(R.id.user_main_tab_with_deliver);
        withReceiving = findViewById(R.id.user_main_tab_with_receiving);
        withEvaluate = findViewById(R.id.user_main_tab_with_evaluate);
        // Built once per view creation and reused for each share request.
        loading = new XDialogSubmit(getActivity());

        findViewById(R.id.user_main_order_all).setOnClickListener(this);
        findViewById(R.id.user_main_wallet).setOnClickListener(this);
        findViewById(R.id.user_main_qr_code).setOnClickListener(this);
        findViewById(R.id.user_main_id_assess).setOnClickListener(this);
        findViewById(R.id.user_main_address).setOnClickListener(this);
        findViewById(R.id.user_main_help_pay).setOnClickListener(this);
        findViewById(R.id.user_main_cards).setOnClickListener(this);
        findViewById(R.id.user_main_sales).setOnClickListener(this);
        findViewById(R.id.user_main_card).setOnClickListener(this);
        findViewById(R.id.user_main_fens).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.user_set).setOnClickListener(this);
        findViewById(R.id.userVipTips).setOnClickListener(this);

        withPay.setOnClickListener(this);
        withDelive.setOnClickListener(this);
        withReceiving.setOnClickListener(this);
        withEvaluate.setOnClickListener(this);
    }

    /**
     * The dialog and its isVip flag are fixed when it is first created, and later calls reuse it
     * whatever isVip they pass. Listener type 1 fetches the VIP image; any other type fetches the
     * invite QR.
     */
    private void showShareDialog(boolean isVip) {
        if (null == shareDialog) {
            shareDialog = new ShareDialog(getActivity(), isVip, new ShareDialog.DialogListener() {

                @Override
                public void shareCode(int type) {
                    if (type == 1) {
                        getVipImage();
                    } else {
                        getCodeImage();
                    }
                }
            });
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    /**
     * Each call sets the image path; if the dialog is already showing, it stays open with the new
     * path.
     */
    private void showImageDialog(String url) {
        if (null == imageDialog) {
            imageDialog = new ShareImageDialog(getActivity());
        }
        imageDialog.setImagePath(url);
        if (!imageDialog.isShowing()) {
            imageDialog.show();
        }
    }


    /**
     * The null check covers a dialog that was never created.
     */
    private void dismissImageDialog() {
        if (null == imageDialog) {
            return;
        }
        if (imageDialog.isShowing()) {
            imageDialog.dismiss();
        }
    }

    /**
     * Same guard as dismissImageDialog, for the share dialog.
     */
    private void dismissShareDialog() {
        if (null == shareDialog) {
            return;
        }
        if (shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }


}
