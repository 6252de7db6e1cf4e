/*
 * Requests a registration verification code by posting the phone number to member/sendCode with
 * isExists set to the string 1. A response code of 200 calls callCodeSuccess. Any other code is
 * passed to callCodeError with the server's code and message. A transport failure reports -1 with
 * a fixed message.
 */
package com.garsario.module_login.ui.register.presenter;

import android.app.Activity;

import com.garsario.lib_comn.mvpBase.presenter.BasePresenter;
import com.garsario.module_login.ui.register.contract.RegisterCodeImp;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCodeP extends BasePresenter<RegisterCodeImp.View> implements RegisterCodeImp.Presenter {

    private Activity activity;

    public RegisterCodeP(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void obtainVerificationCode(String phone) {
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            // Sent as the string 1 here, while the reset flow sends the integer 0 under the same
            // key.
            params.put("isExists", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(activity, "member/sendCode", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                if (200 == response.optInt("code")) {
                    mView.callCodeSuccess();
                } else {
                    mView.callCodeError(response.optInt("code"), response.optString("message"));
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                mView.callCodeError(-1, "网络连接异常");
            }
        });

    }
}
