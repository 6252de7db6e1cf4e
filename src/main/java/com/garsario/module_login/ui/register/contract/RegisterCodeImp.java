/*
 * Contract for requesting a registration verification code: the view passes a phone number to
 * obtainVerificationCode and hears back through one success callback or one error callback.
 */
package com.garsario.module_login.ui.register.contract;

import com.garsario.lib_comn.mvpBase.inter.IPresenter;
import com.garsario.lib_comn.mvpBase.inter.IView;

public interface RegisterCodeImp {
    interface View extends IView {
        void callCodeSuccess();
        void callCodeError(int code, String msg);
    }

    interface Presenter extends IPresenter<RegisterCodeImp.View> {
        void obtainVerificationCode(String phone);
    }
}
