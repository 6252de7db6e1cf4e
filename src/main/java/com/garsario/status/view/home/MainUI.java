/*
 * Home screen hosting four tab fragments in a single content area, switched from the bottom
 * navigation bar. onCreateBase builds or recovers the fragments, selects the home tab when nothing
 * is shown yet, then asks the server for the latest version. switchFrament hides the current
 * fragment and adds or shows the target, so each tab is added once and kept alive while hidden,
 * with mFragment tracking the visible one. Back must be pressed twice within two seconds to exit,
 * and an install result from the update dialog opens the downloaded APK.
 */
package com.garsario.status.view.home;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garsario.lib_comn.mvpBase.activity.BaseActivity;
import com.garsario.lib_comn.mvpBase.inter.IPresenter;
import com.garsario.lib_comn.util.StatusBarUtil;
import com.garsario.module_mall.view.cart.MallCartFM;
import com.garsario.module_mall.view.main.MallIndexRFM;
import com.garsario.module_mall.view.taste.SpicyRoomFM;
import com.garsario.module_user.view.UserMainFM;
import com.garsario.status.R;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.xdialog.XDialogUpdateAPP;

import org.json.JSONObject;

@Route(path = "/app/home")
@ContentView(R.layout.ui_main)
public class MainUI extends BaseActivity {
    private String TAG = MainUI.class.getSimpleName();

    @ViewInject(R.id.fl_content)
    FrameLayout fragment;       //内容区域
    @ViewInject(R.id.bottomNavigationView)
    BottomNavigationView mBottomNavigationView;

    private MallIndexRFM mMallMainFM;
    private UserMainFM mUserMainFM;   //个人中心
    private SpicyRoomFM mMallTypeFM;  //辣椒
    private MallCartFM mMallCartFM;   //购物车


    /**
     * Fragment now on screen. It is null until the first selection, which switchFrament handles,
     * or until initView finds the one a recreated screen still shows.
     */
    private Fragment mFragment;    //当前fragment

    /**
     * Set only when the server reports a newer version. onActivityResult reads it to open the
     * downloaded APK.
     */
    public XDialogUpdateAPP updateAPPDialog;
    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press always
     * shows the hint.
     */
    private long exitTime;



    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreateBase() {
        initView();
        init();
        StatusBarUtil.darkMode(this, true);
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }


    private void getUpgrade() {
        BaseHttp.getInstance().query("ecc/getVersionUpgrade", null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject s) {
                // Only a reply whose code is 200 is processed.
                if (200 == s.optInt("code")) {
                    JSONObject data = s.optJSONObject("data");
                    int version = data.optInt("version");
                    // 把版本号的每一位用 "." 连接成显示用的版本名
                    String[] value = (version + "").trim().split("");
                    String versionName = "V ";
                    // The last part gets no trailing dot, so the parts 1, 2 and 3 yield V 1.2.3.
                    for (int i = 0; i < value.length; i++) {

                        if (i == value.length - 1) {
                            versionName += value[i];
                        } else {
                            versionName += value[i] + ".";
                        }
                    }
                    // The name is saved whether or not an update follows.
                    BaseSP.getInstance().put("versionName", versionName);
                    // The server's integer version is compared with the installed versionCode, and
                    // the dialog appears only when the server's is greater.
                    if (version > AndroidUtil.getVersionCode(MainUI.this)) {
                        updateAPPDialog = new XDialogUpdateAPP(MainUI.this)
                                .setFileName("status.apk")
                                .setMsg(data.optString("message"))
                                .setAppDownUrl(data.optString("url").trim())
                                .setUpdataVersionCode(versionName);
                        updateAPPDialog.show();
                    }
                }
            }
        });
    }

    private void initView() {
        // Fresh instances come first, and the loop below replaces any that the fragment manager
        // already holds.
        mMallMainFM = new MallIndexRFM();
        mUserMainFM = new UserMainFM();
        mMallCartFM = new MallCartFM();
        mMallTypeFM = new SpicyRoomFM();
        // A recreated screen gets back the tabs it had added, the one it showed still shown: those
        // are reused, so no second copy is added over them.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof MallIndexRFM) mMallMainFM = (MallIndexRFM) f;
            if (f instanceof UserMainFM) mUserMainFM = (UserMainFM) f;
            if (f instanceof MallCartFM) mMallCartFM = (MallCartFM) f;
            if (f instanceof SpicyRoomFM) mMallTypeFM = (SpicyRoomFM) f;
            // Only a visible fragment in the content area counts as current, so hidden tabs are
            // skipped.
            if (f.getId() == R.id.fl_content && !f.isHidden()) mFragment = f;
        }
        //点击事件监听
        mBottomNavigationView.setOnNavigationItemSelectedListener(new MyOnNavigationItemSelectedListener());
        // Selecting the home item fires the listener, which adds the first fragment. Without this
        // call the content area starts empty. A recreated screen keeps the tab it showed, and the
        // bar restores that item itself.
        if (mFragment == null)
            mBottomNavigationView.setSelectedItemId(R.id.main);  //默认显示home页
    }

    //缓存fragment
    private void switchFrament(Fragment from, Fragment to) {
        // Reselecting the shown tab does nothing. On the first selection from is null, so nothing
        // is hidden.
        if (from != to) {
            // mFragment is updated before the commit, so the next selection hides this tab.
            mFragment = to;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // A tab not yet added is added to the content area, and later visits only show it
            // again, so its view and state survive switching.
            if (!to.isAdded()) {
                if (from != null) {
                    ft.hide(from);
                }
                if (to != null) {
                    ft.add(R.id.fl_content, to).commit();
                }
            } else {
                if (from != null) {
                    ft.hide(from);
                }
                if (to != null) {
                    ft.show(to).commit();
                }
            }
        }
    }


    private void init() {
        getUpgrade();
    }


    //点击监听
    class MyOnNavigationItemSelectedListener implements BottomNavigationView.OnNavigationItemSelectedListener {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {

                case R.id.main:
                    //首页
                    switchFrament(mFragment, mMallMainFM);
                    break;
                case R.id.slj:
                    //辣椒
                    switchFrament(mFragment, mMallTypeFM);
                    break;
                case R.id.car:
                    //购物车
                    switchFrament(mFragment, mMallCartFM);
                    break;

                case R.id.mine:
                    //我的
                    switchFrament(mFragment, mUserMainFM);
                    break;
            }
            // Returning true lets the bar mark the tapped item as selected.
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // A press more than 2000 ms after the last hint shows the hint and restarts the window,
        // and a press within 2000 ms exits. Presses at 0 ms and 1500 ms exit, while presses at 0
        // ms and 2500 ms show the hint twice.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            alert(getString(R.string.app_text_300));
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            finish();
            // After finishing, the whole process is ended as well.
            System.exit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the downloaded APK is opened.
        if (resultCode == RESULT_OK && requestCode == XDialogUpdateAPP.REQUEST_INSTALL) {
            // The dialog exists only if this activity instance offered an update.
            if (updateAPPDialog != null) {
                updateAPPDialog.openApk();
            }
        }
    }
}
