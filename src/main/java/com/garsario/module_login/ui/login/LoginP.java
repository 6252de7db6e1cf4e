package com.garsario.module_login.ui.login;

import android.app.Activity;
import android.text.TextUtils;

import com.garsario.lib_comn.model.User;
import com.garsario.lib_comn.mvpBase.presenter.BasePresenter;
import com.garsario.lib_comn.tools.UserTools;
import com.google.gson.Gson;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with phone and password and stores the member (with its token) as the logged-in user.
 */
public class LoginP extends BasePresenter<LoginImp.View> implements LoginImp.Presenter {

    private Activity activity;

    public LoginP(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void login(final String phone, final String pwd) {
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            params.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query("member/login", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                int code = response.optInt("code");
                String message = response.optString("message");
                if (200 == code) {
                    JSONObject data = response.optJSONObject("data");
                    JSONObject memberInfoVo = data.optJSONObject("memberInfoVo");
                    User user = new Gson().fromJson(memberInfoVo.toString(), User.class);
                    if (user != null) {
                        String tokenHead = data.optString("tokenHead");
                        String token = data.optString("token");
                        // Stored as "<tokenHead> <token>", the form the token header is sent in.
                        if (!TextUtils.isEmpty(tokenHead) && !TextUtils.isEmpty(token)) {
                            user.setToken(tokenHead + " " + token);
                        }
                        user.setPassword(pwd);

                        UserTools.getInstance().setUserLogin(user);
                        mView.loginSuccess();
                    } else {
                        mView.loginError(code, "数据出错!");
                    }
                } else {
                    mView.loginError(code, message + "");
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                mView.loginError(-1, "网络链接异常！");
            }
        }.setSubmit(new XDialogSubmit(activity).alert()));
    }
}
