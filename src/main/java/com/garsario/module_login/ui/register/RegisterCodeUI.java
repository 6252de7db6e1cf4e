/*
 * First step of registration: the user enters a phone number, requests an SMS code, and moves on
 * with the code. Send checks the number format, disables itself and asks the presenter for a code.
 * On success a 60-second countdown runs on the send view before it is re-enabled; on error it is
 * re-enabled at once. Next checks both fields and routes to the account step with the code and
 * phone as string extras. The two agreement links open the protocol route with a type extra.
 */
package com.garsario.module_login.ui.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.activeandroid.query.Delete;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.lib_comn.mvpBase.activity.BaseActivity;
import com.garsario.module_login.R;
import com.garsario.module_login.ui.register.contract.RegisterCodeImp;
import com.garsario.module_login.ui.register.presenter.RegisterCodeP;
import com.telnevan.frame.comn.model.BaseHttpRequest;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Route(path = "/login/registerCode")
public class RegisterCodeUI extends BaseActivity<RegisterCodeP> implements RegisterCodeImp.View {

    private Unbinder unbinder;
    @BindView(R.id.phone)
    public EditText phone;
    @BindView(R.id.send)
    public TextView send;
    @BindView(R.id.code)
    public EditText code;
    @BindView(R.id.userAgreement)
    public TextView userAgreement;
    @BindView(R.id.privacyAgreement)
    public TextView privacyAgreement;
    @BindView(R.id.agree)
    public ImageView agree;
    @BindView(R.id.next)
    public Button next;
    /**
     * Holds the running countdown; it is disposed when the countdown completes or in onDestroy.
     */
    private Disposable disposable;

    protected void onCreateBase() {
        this.setContentView(R.layout.login_ui_reg_code);
        this.getTitleView().setContent("验证码");
        ((ImageView)this.getTitleView().findViewById(com.garsario.lib_comn.R.id.comn_title_left)).setImageResource(R.mipmap.base_back_black);
        this.getTitleView().setRightOnclickListener(view->this.finish());
        unbinder = ButterKnife.bind(this, this);
        // The agreement mark starts in the checked state, and the next button is set clickable
        // with its selectable background.
        this.agree.setTag(true);
        this.agree.setImageResource(R.mipmap.base_radio_up);
        this.next.setBackgroundResource(R.drawable.login_button_select);
        this.next.setClickable(true);
    }

    @OnClick({R.id.send, R.id.userAgreement, R.id.privacyAgreement, R.id.agree, R.id.next})
    public void onClick(View view) {
        if (view.getId() == R.id.send) {
            String phoneNumber = this.phone.getText().toString().trim();
            if (!this.isMobileNO(phoneNumber)) {
                this.alert("手机号有误");
                return;
            }

            // The send view is disabled before the request so that more taps cannot send again
            // while waiting. callCodeSuccess and callCodeError each restore it later.
            this.send.setEnabled(false);
            this.send.setBackgroundResource(R.drawable.login_button_disabled);
            this.mPresenter.obtainVerificationCode(phoneNumber);
        } else if (view.getId() == R.id.userAgreement) {
            // The type extra tells the protocol screen which document to show: "1" here, "2" for
            // the privacy link.
            ARouter.getInstance().build("/user/MineProtocolUI").withString("type", "1").navigation();
        } else if (view.getId() == R.id.privacyAgreement) {
            ARouter.getInstance().build("/user/MineProtocolUI").withString("type", "2").navigation();
        } else if (view.getId() == R.id.next) {
            if (this.phone.getText().length() == 0) {
                this.alert(this.getString(R.string.login_text_22));
            } else if (this.code.getText().length() == 0) {
                this.alert(this.getString(R.string.login_text_23));
            } else {
                // The number is checked again here because it may have been edited after the code
                // was sent.
                if (!this.isMobileNO(this.phone.getText().toString().trim())) {
                    this.alert("手机号有误");
                    return;
                }

                // The extra keys "code" and "phone" must match the keys RegisteAccountUI reads; if
                // either is missing or empty there, that screen finishes.
                ARouter.getInstance().build("/login/registerAccount").withString("code", this.code.getText().toString().trim()).withString("phone", this.phone.getText().toString().trim()).navigation();
            }
        }

    }

    protected RegisterCodeP getPresenter() {
        return new RegisterCodeP(this);
    }

    /**
     * The whole string must match: a 1, then a digit from 2 to 9, then nine more digits, for 11 in
     * total. "13800000000" passes; "10800000000" and a 10-digit number fail.
     */
    public boolean isMobileNO(String mobile) {
        Pattern p = Pattern.compile("[1][23456789]\\d{9}");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    public void callCodeSuccess() {
        // intervalRange emits 0 to 59 at once and then once per second, so the text goes from
        // "60s" down to "1s". The ticks are observed on the main thread so the view can be changed
        // safely.
        this.disposable  = Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Long>() {
            public void accept(Long elapsed) throws Exception {
                RegisterCodeUI.this.send.setText(60L - elapsed + "s");
            }
        }).doOnComplete(() -> {
            disposable.dispose();
            send.setEnabled(true);
            send.setText(getResources().getString(R.string.login_reg_codeinput));
            send.setBackgroundResource(com.garsario.lib_comn.R.drawable.comn_button_circle_select);
        }).subscribe();
    }

    /**
     * On failure the send view is enabled at once, so the user can retry without waiting for a
     * countdown.
     */
    public void callCodeError(int code, String msg) {
        this.send.setEnabled(true);
        this.send.setBackgroundResource(R.drawable.login_button_select);
        this.alert(msg);
    }

    protected void onDestroy() {
        super.onDestroy();
        new Delete().from(BaseHttpRequest.class).execute();
        unbinder.unbind();
        // Disposing a countdown that is still running stops later ticks from writing to send,
        // which unbind has just set to null.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }
}
