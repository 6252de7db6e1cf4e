/*
 * Presenter that requests the cart list from "cart/list" with no parameters. Both callbacks only
 * call the HttpCallBack defaults and never touch the attached view, and detachView only defers to
 * BasePresenter.
 */
package com.garsario.module_mall.view.cart;

import com.garsario.lib_comn.mvpBase.presenter.BasePresenter;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;

import org.json.JSONObject;

/**
 * 购物车
 */
public class MallCartP extends BasePresenter<MallCartImp.View> implements MallCartImp.Presenter {
    @Override
    public void getCartGoods() {
        BaseHttp.getInstance().query("cart/list", null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
    }
}
