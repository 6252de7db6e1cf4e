/*
 * Contract pairing the registration screen with its presenter: the presenter takes the sign-up
 * fields, and the view gets separate callbacks for the registration step and for the login that
 * follows it.
 */
package com.garsario.module_login.ui.register.contract;

import com.garsario.lib_comn.mvpBase.inter.IPresenter;
import com.garsario.lib_comn.mvpBase.inter.IView;

public interface RegisteAccountImp {
    interface View extends IView {
        void loginSuccess();
        void registeSuccess();
        void loginError(int code, String msg);
        void registeError(int code, String msg);
    }

    interface Presenter extends IPresenter<RegisteAccountImp.View> {
        void registeAccount(String phone, String password, String authCode, String inviteCode, String payPwd, String nickname);
    }

}
