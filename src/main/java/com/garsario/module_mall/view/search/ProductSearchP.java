/*
 * Presenter for the product search screen; it declares nothing beyond a constructor that takes the
 * activity and stores nothing.
 */
package com.garsario.module_mall.view.search;

import android.app.Activity;

import com.garsario.lib_comn.mvpBase.presenter.BasePresenter;

public class ProductSearchP extends BasePresenter<ProductSearchImp.View> implements ProductSearchImp.Presenter{

    public ProductSearchP(Activity activity) {

    }

}
