/*
 * Contract for the password reset screen: the presenter sends a verification code and submits the
 * new password, and the view gets a success or an error callback for each of the two requests.
 */
package com.garsario.module_login.ui.reset;

import com.garsario.lib_comn.mvpBase.inter.IPresenter;
import com.garsario.lib_comn.mvpBase.inter.IView;

public interface ResetPasswordImp {
    interface View extends IView {
        void callCodeError(int code,String message);
        void callCodeSuccess();
        void resetPwdSuccess(String message);
        void resetPwdError(int code,String message);
    }

    interface Presenter extends IPresenter<View> {
        void getCode(String phone);
        void resetPwd(String phone, String code,String password);
    }
}
