package com.garsario.module_login.ui.login;

import com.garsario.lib_comn.mvpBase.inter.IPresenter;
import com.garsario.lib_comn.mvpBase.inter.IView;

/**
 * Contract for the login screen: log in with phone and password.
 */
public interface LoginImp {
    interface View extends IView {
        void loginSuccess();
        void loginError(int code, String msg);
    }

    interface Presenter extends IPresenter<View> {
        void login(String phone, String password);
    }
}
