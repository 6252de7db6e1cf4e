/*
 * Registers a new account and then logs in with the same phone and password. registeAccount posts
 * the sign-up fields to member/register. On a response code of 200 it stores a joined token string
 * under the key token through BaseSP, then calls requestLogin. requestLogin queries member/login,
 * builds a User from the returned member info, attaches the token and password, saves it through
 * UserTools and tells the view. Registration problems go to registeError and login problems to
 * loginError, so the view sees the two stages apart.
 */
package com.garsario.module_login.ui.register.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.garsario.lib_comn.model.User;
import com.garsario.lib_comn.mvpBase.presenter.BasePresenter;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.module_login.ui.register.contract.RegisteAccountImp;
import com.google.gson.Gson;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteAccountP extends BasePresenter<RegisteAccountImp.View> implements RegisteAccountImp.Presenter {

    /**
     * Context handed to the HTTP write call and to the alert dialog attached to the login request.
     */
    private Activity activity;

    public RegisteAccountP(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void registeAccount(final String phone, final String pwd, String authCode, String inviteCode, String payPwd, String nickname) {
        JSONObject params = new JSONObject();
        // A JSONException here is only printed, so the request still goes out with whatever keys
        // were put before the failure.
        try {
            params.put("phone", phone);
            params.put("password", pwd);
            params.put("nickname", nickname);
            params.put("inviteCode", inviteCode);
            params.put("authCode", authCode);
            params.put("payPassword", payPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(activity, "member/register", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                //成功
                if (200 == response.optInt("code")) {
                    try {
                        JSONObject jsonObject = response.getJSONObject("data");
                        // Head and token are joined with one space: head "Bearer" and token "abc"
                        // give "Bearer abc", and an empty head still leaves a leading space.
                        String tokenHead = jsonObject.optString("tokenHead") + " ";
                        String token=tokenHead+jsonObject.optString("token");
                        BaseSP.getInstance().put("token",token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This call sits outside the try, so login is attempted after any 200
                    // response, whether or not the data object parsed; phone and pwd are final so
                    // this callback can capture them.
                    requestLogin(phone, pwd);
                }
                //失败
                else {
                    // Every non-200 response is reported with -1 rather than the server code,
                    // together with the server message.
                    mView.registeError(-1, response.optString("message"));
                }
            }
            @Override
            public void onFailure() {
                super.onFailure();
                mView.registeError(-1, "网络链接异常");
            }
        });
    }

    /**
     * Logs in with the given credentials using query rather than write, with an alert dialog
     * attached through setSubmit on the callback.
     */
    public void requestLogin(final String phone, final String pwd) {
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
                    // Gson maps the memberInfoVo object onto User; a null result is reported to
                    // the view as a data error below.
                    User user = new Gson().fromJson(memberInfoVo.toString(), User.class);
                    if (user != null) {
                        String tokenHead = data.optString("tokenHead");
                        String token = data.optString("token");
                        // The token is set only when both parts are non-empty, joined as head, one
                        // space, then token.
                        if (!TextUtils.isEmpty(tokenHead) && !TextUtils.isEmpty(token)) {
                            user.setToken(tokenHead + " " + token);
                        }

                        // The password the user entered is stored on the user object before it is
                        // saved as the logged-in user.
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
                // Transport failures use code -1 with a fixed message, separate from server-side
                // codes.
                mView.loginError(-1, "网络链接异常！");
            }
        }.setSubmit(new XDialogSubmit(activity).alert()));
    }
}
