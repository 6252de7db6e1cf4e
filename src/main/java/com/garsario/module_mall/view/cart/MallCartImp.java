/*
 * Declares the cart MVP contract, pairing a view that receives cart goods with a presenter that
 * loads them.
 */
package com.garsario.module_mall.view.cart;

import com.garsario.lib_comn.mvpBase.inter.IPresenter;
import com.garsario.lib_comn.mvpBase.inter.IView;

public interface MallCartImp {

    interface View extends IView {

        void cartGoods();
    }

    interface Presenter extends IPresenter<View> {

        void getCartGoods();
    }
}
