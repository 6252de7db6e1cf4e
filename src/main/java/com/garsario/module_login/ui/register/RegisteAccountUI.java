/*
 * Second step of account registration: collects a password, a pay password, a nickname and an
 * invite code, then hands them to the presenter along with the phone number and SMS code that
 * arrived as intent extras. Clicking the button checks the fields in a fixed order and shows an
 * alert for the first empty one. The presenter reports back through the register and login
 * callbacks. A login success opens the home route; a login failure shows the message and opens the
 * login route.
 */
package com.garsario.module_login.ui.register;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.activeandroid.query.Delete;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.lib_comn.mvpBase.activity.BaseActivity;
import com.garsario.module_login.R;
import com.garsario.module_login.ui.register.contract.RegisteAccountImp;
import com.garsario.module_login.ui.register.presenter.RegisteAccountP;
import com.telnevan.frame.comn.model.BaseHttpRequest;

@Route(path = "/login/registerAccount")
public class RegisteAccountUI extends BaseActivity<RegisteAccountP> implements RegisteAccountImp.View {

    private Unbinder unbinder;
    /**
     * Assigned by ButterKnife.bind in onCreateBase and set to null by unbind in onDestroy, so the
     * fields are null before binding and after destruction.
     */
    @BindView(R.id.inviteCode)
    public EditText inviteCode;
    @BindView(R.id.button)
    public Button button;
    @BindView(R.id.password)
    public EditText password;
    @BindView(R.id.name)
    public EditText name;
    @BindView(R.id.payPassword)
    public EditText payPassword;

    /**
     * ButterKnife.bind has to come after setContentView, because binding looks up ids in the
     * inflated layout and throws if they are missing.
     */
    protected void onCreateBase() {
        this.setContentView(R.layout.login_ui_reg_account);
        this.getTitleView().setContent("注册");
        ((ImageView)this.getTitleView().findViewById(com.garsario.lib_comn.R.id.comn_title_left)).setImageResource(R.mipmap.base_back_black);
        this.getTitleView().setRightOnclickListener(view->finish());

        this.getTitleView().setContent(this.getString(R.string.login_text_25));
        // The returned Unbinder is kept so onDestroy can release the bindings.
        unbinder = ButterKnife.bind(this, this);
    }

    @OnClick({R.id.button})
    public void onClick(View view) {
        // The checks run in this order: password, pay password, nickname, then invite code. Only
        // the alert for the first empty field is shown.
        if (this.password.getText().length() == 0) {
            this.alert(this.getString(R.string.login_text_26));
        } else if (this.payPassword.getText().length() == 0) {
            this.alert(this.getString(R.string.login_text_18));
        } else if (this.name.getText().length() == 0) {
            this.alert("请输入昵称");
        } else {
            if (this.inviteCode.getText().toString().length() == 0) {
                this.alert(this.getString(R.string.login_reg_name));
                return;
            }
            // The code and phone come from the extras RegisterCodeUI puts on the route. If either
            // is missing or empty, or there is no intent, an alert is shown and the screen
            // finishes.
            Intent intent = this.getIntent();
            if (intent != null) {
                String code = intent.getStringExtra("code");
                String phone = intent.getStringExtra("phone");
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phone)) {
                    this.alert("缺少参数,请重新获取验证码");
                    finish();
                    return;
                }
                // Argument order is phone, password, code, invite code, pay password, nickname,
                // each trimmed; it must match the presenter's parameter order.
                this.mPresenter.registeAccount(phone, this.password.getText().toString().trim(), code, inviteCode.getText().toString().trim(), this.payPassword.getText().toString().trim(), this.name.getText().toString().trim());
            }else{
                this.alert("缺少参数,请重新获取验证码");
                finish();
            }
        }
    }

    protected RegisteAccountP getPresenter() {
        return new RegisteAccountP(this);
    }

    public void registeSuccess() {
    }

    /**
     * The error code is not used; only the message is shown.
     */
    public void registeError(int code, String msg) {
        this.alert(msg);
    }

    public void loginSuccess() {
        // CLEAR_TOP with SINGLE_TOP: if the home activity is already in the task, the activities
        // above it are closed and that instance is reused rather than a new one being created.
        ARouter.getInstance().build("/app/home").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
    }

    public void loginError(int code, String msg) {
        this.alert(msg);
        ARouter.getInstance().build("/login/LoginUI").navigation();
    }

    /**
     * Deletes every stored BaseHttpRequest row through ActiveAndroid, then releases the view
     * bindings.
     */
    protected void onDestroy() {
        super.onDestroy();
        new Delete().from(BaseHttpRequest.class).execute();
        unbinder.unbind();
    }
}
