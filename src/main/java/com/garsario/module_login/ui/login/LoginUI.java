/*
 * Checks the phone and password locally, then calls the presenter's requestLogin. The presenter
 * answers through loginSuccess or loginError, and the registration callbacks of the shared view
 * interface are left empty. The other buttons clear a field or open the agreement, registration
 * and reset-password screens by route path. The ButterKnife binding made in onCreateBase, after
 * setContentView, is released in onDestroy.
 */
package com.garsario.module_login.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.lib_comn.mvpBase.activity.BaseActivity;
import com.garsario.module_login.R;
import com.garsario.module_login.ui.register.contract.RegisteAccountImp;
import com.garsario.module_login.ui.register.presenter.RegisteAccountP;

/**
 * Phone and password login, through the registration's presenter, whose login stands on its own.
 * Afterwards the screen closes, or goes on to the "targetPath" extra when a caller names the
 * screen to return to, handing it the extras the caller gave (a product page's productId).
 */
@Route(path = "/login/LoginUI")
public class LoginUI extends BaseActivity<RegisteAccountP> implements RegisteAccountImp.View {

    private Unbinder unbinder;
    @BindView(R.id.username)
    public EditText username;
    @BindView(R.id.password)
    public EditText password;
    @BindView(R.id.usernameRemove)
    public ImageView usernameRemove;
    @BindView(R.id.passwordRemove)
    public ImageView passwordRemove;
    @BindView(R.id.userAgreement)
    public TextView userAgreement;
    @BindView(R.id.privacyAgreement)
    public TextView privacyAgreement;
    @BindView(R.id.register)
    public TextView register;
    @BindView(R.id.forgetPassword)
    public TextView forgetPassword;
    @BindView(R.id.login)
    public Button login;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.login_ui_login);
        getTitleView().setContent("登录");
        ((ImageView) getTitleView().findViewById(R.id.comn_title_left)).setImageResource(R.mipmap.base_back_black);
        // Must follow setContentView, because binding looks the views up by id in the inflated
        // layout.
        unbinder = ButterKnife.bind(this, this);
    }

    @OnClick({R.id.usernameRemove, R.id.passwordRemove, R.id.userAgreement, R.id.privacyAgreement, R.id.register, R.id.forgetPassword, R.id.login})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.usernameRemove) {
            username.setText("");
        } else if (id == R.id.passwordRemove) {
            password.setText("");
        } else if (id == R.id.userAgreement) {
            // The protocol screen gets type "1" here and "2" for the privacy link below.
            ARouter.getInstance().build("/user/MineProtocolUI").withString("type", "1").navigation();
        } else if (id == R.id.privacyAgreement) {
            ARouter.getInstance().build("/user/MineProtocolUI").withString("type", "2").navigation();
        } else if (id == R.id.register) {
            ARouter.getInstance().build("/login/registerCode").navigation();
        } else if (id == R.id.forgetPassword) {
            // Hands over the trimmed phone typed so far, which may be empty.
            ARouter.getInstance().build("/login/resetPassword").withString("title", "忘记密码").withString("phone", username.getText().toString().trim()).navigation();
        } else if (id == R.id.login) {
            String phone = username.getText().toString().trim();
            // Checks run in order: empty phone, then phone format, then empty password. Only the
            // first failure is shown.
            if (phone.length() == 0) {
                alert(getString(R.string.login_text_22));
            } else if (!phone.matches("[1][23456789]\\d{9}")) {
                alert("手机号有误");
            } else if (password.getText().toString().trim().length() == 0) {
                alert(getString(R.string.login_text_26));
            } else {
                // Both values are trimmed, so a password with leading or trailing spaces is sent
                // without them.
                mPresenter.requestLogin(phone, password.getText().toString().trim());
            }
        }
    }

    @Override
    protected RegisteAccountP getPresenter() {
        return new RegisteAccountP(this);
    }

    @Override
    public void loginSuccess() {
        // Without this extra the screen just finishes and the previous screen shows again.
        String targetPath = getIntent().getStringExtra("targetPath");
        if (!TextUtils.isEmpty(targetPath)) {
            // Brings back the caller's screen if it is still open below, rather than a second copy.
            ARouter.getInstance().build(targetPath).with(getIntent().getExtras()).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation(this);
        }
        // Runs in both branches, so the login screen never stays on the back stack.
        finish();
    }

    @Override
    public void loginError(int code, String msg) {
        // Only the message is shown; the code is not used.
        alert(msg);
    }

    @Override
    public void registeSuccess() {
    }

    @Override
    public void registeError(int code, String msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view references bound in onCreateBase.
        unbinder.unbind();
    }
}
