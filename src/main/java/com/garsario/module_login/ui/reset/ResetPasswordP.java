/*
 * Drives the two requests of a password reset. getCode posts the phone to member/sendCode with
 * isExists 0. resetPwd posts the phone, authCode and newPassword to member/modifyPassword. Both
 * treat response code 200 as success and pass any other code, with the server message, to the
 * view's matching error callback.
 */
package com.garsario.module_login.ui.reset;

import android.app.Activity;

import com.garsario.lib_comn.mvpBase.presenter.BasePresenter;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordP extends BasePresenter<ResetPasswordImp.View> implements ResetPasswordImp.Presenter{

    private Activity activity;

    public ResetPasswordP(Activity activity) {
        this.activity=activity;
    }

    @Override
    public void getCode(String phone) {
        JSONObject params = new JSONObject();
        try {
            params.put("phone",phone);
            // The integer 0 goes under this key, unlike the string 1 sent when registering.
            params.put("isExists",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(activity,"member/sendCode", params,new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                if(200==response.optInt("code")){
                    mView.callCodeSuccess();
                }else{
                    // The server code is passed through unchanged, so the view may get any non-200
                    // value, including 0 when the code key is absent, since optInt defaults to 0.
                    mView.callCodeError(response.optInt("code"),response.optString("message"));
                }
            }
        });
    }

    @Override
    public void resetPwd(String phone, String code,String password) {
        JSONObject params = new JSONObject();
        try {
            params.put("phone",phone);
            params.put("authCode",code);
            params.put("newPassword",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(activity,"member/modifyPassword", params,new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                if(200==response.optInt("code")){
                    // On success the server's message text is forwarded to the view.
                    mView.resetPwdSuccess(response.optString("message"));
                }else{
                    mView.resetPwdError(response.optInt("code"),response.optString("message"));
                }
            }
        });
    }
}
