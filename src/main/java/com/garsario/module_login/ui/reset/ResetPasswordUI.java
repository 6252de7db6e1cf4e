/*
 * Screen for resetting a password, reached through the ARouter path /login/resetPassword.
 * onCreateBase sets the layout, takes the title from the intent, binds the views with ButterKnife
 * and fills in the phone field from the phone extra. The send button asks the presenter for a
 * code; once the code is sent, a 60-second countdown runs on that button. The commit button checks
 * the form before calling resetPwd. A successful reset moves to the login route, and onDestroy
 * unbinds the views and stops any running countdown.
 */
package com.garsario.module_login.ui.reset;

import android.text.TextUtils;
import android.view.View;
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
import com.garsario.module_login.R2;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

@Route(path = "/login/resetPassword")
public class ResetPasswordUI extends BaseActivity<ResetPasswordP> implements ResetPasswordImp.View{

    @BindView(R2.id.phone)
    public EditText phone;
    @BindView(R2.id.code)
    public EditText code;
    @BindView(R2.id.passwordOne)
    public EditText passwordOne;
    @BindView(R2.id.passwordTwo)
    public EditText passwordTwo;
    @BindView(R2.id.send)
    public TextView send;
    @BindView(R2.id.commit)
    public TextView commit;

    /**
     * Countdown subscription, kept so that onDestroy and the completion step can dispose it.
     */
    private Disposable disposable;
    /**
     * Returned by ButterKnife.bind and released in onDestroy.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.login_ui_reset_pwd);
        getTitleView().setContent(getIntent().getStringExtra("title"));
        ((ImageView)getTitleView().findViewById(R.id.comn_title_left)).setImageResource(R.mipmap.base_back_white);
        getTitleView().setRightOnclickListener(view -> finish());
        // Binding comes after setContentView so the views exist, and before the phone field is
        // filled below.
        unbinder = ButterKnife.bind(this, this);
        if (getIntent() != null) {
            String phoneNumber = getIntent().getStringExtra("phone");
            if (!TextUtils.isEmpty(phoneNumber)) {
                phone.setText(phoneNumber);
            }

        }
    }

    @OnClick({R2.id.send,R2.id.commit})
    public void onClick(View view){
        if(view.getId()==R.id.send){
            // The text is trimmed, so a field holding only spaces counts as empty.
            if(phone.getText().toString().trim().length()==0){
                alert(getString(R.string.login_text_42));
            }else{
                //请求验证码
                mPresenter.getCode(phone.getText().toString().trim());
            }
        }else if(view.getId()==R.id.commit){
            commit();
        }
    }

    /**
     * Checks run in order and stop at the first failure: phone, code, trimmed password length from
     * 6 to 16, then a matching confirmation; a 5-character password stops at the length check even
     * when both fields match.
     */
    public void commit(){
        if(phone.getText().toString().trim().length()==0){
            alert(getString(R.string.login_text_43));
            return;
        }
        if(code.getText().toString().trim().length()==0){
            alert(getString(R.string.login_text_44));
            return;
        }
        if(passwordOne.getText().toString().trim().length()<6||passwordOne.getText().toString().trim().length()>16){
            alert(getString(R.string.login_text_45));
            return;
        }
        if(!passwordOne.getText().toString().trim().equals(passwordTwo.getText().toString().trim())){
            alert(getString(R.string.login_text_46));
            return;
        }
        // All three values are sent trimmed, so leading or trailing spaces in the password are
        // dropped.
        mPresenter.resetPwd(phone.getText().toString().trim(),code.getText().toString().trim(),passwordOne.getText().toString().trim());
    }

    @Override
    public void callCodeError(int code, String message) {
        alert(message);
    }

    @Override
    public void callCodeSuccess() {
        // Disabled first so repeated taps cannot request another code while the countdown runs.
        send.setEnabled(false);
        send.setBackgroundResource(R.drawable.login_button_disabled);
        // intervalRange emits 0 through 59 one second apart, starting at once, so the label reads
        // 60s down to 1s and completes after the last tick.
        disposable= Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long elapsed) throws Exception {
                        send.setText((60 - elapsed) + "s");
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Disposes the finished subscription and restores the button's enabled
                        // state, default text and background.
                        disposable.dispose();
                        send.setEnabled(true);
                        send.setText(getResources().getString(R.string.login_reg_codeinput));
                        send.setBackgroundResource(R.drawable.comn_button_circle_select);
                    }
                })
                .subscribe();
    }

    @Override
    public void resetPwdError(int code, String message) {
        alert(message);
    }

    @Override
    public void resetPwdSuccess(String message) {
        // The message argument is not displayed; success only navigates to the login route.
        ARouter.getInstance().build("/login/LoginUI").navigation();
    }

    @Override
    protected ResetPasswordP getPresenter() {
        return new ResetPasswordP(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Disposes a countdown that is still running so it stops touching views after they are
        // unbound.
        if(disposable!=null&&!disposable.isDisposed()){
            disposable.dispose();
        }
    }
}
