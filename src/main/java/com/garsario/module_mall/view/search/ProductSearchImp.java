/*
 * Declares the empty view and presenter contracts that pair the product search screen with its
 * presenter.
 */
package com.garsario.module_mall.view.search;

import com.garsario.lib_comn.mvpBase.inter.IPresenter;
import com.garsario.lib_comn.mvpBase.inter.IView;

public interface ProductSearchImp {
    interface View extends IView {

    }

    interface Presenter extends IPresenter<ProductSearchImp.View> {

    }
}
