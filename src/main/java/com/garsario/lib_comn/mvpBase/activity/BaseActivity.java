/*
 * Activity base class that creates its presenter, attaches itself as the presenter's view and
 * registers the presenter as a lifecycle observer. It detaches the presenter when it is destroyed.
 */
package com.garsario.lib_comn.mvpBase.activity;

import android.content.Context;
import android.os.Bundle;

import com.garsario.lib_comn.mvpBase.inter.IPresenter;
import com.garsario.lib_comn.mvpBase.inter.IView;
import com.telnevan.frame.ui.activity.BaseUI;

/**
 * ui基础类
 */

public abstract class BaseActivity<P extends IPresenter> extends BaseUI implements IView {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The presenter is attached before super.onCreate, so it is ready during the base class's
        // onCreate. If getPresenter returns null, no attach, observer or detach happens.
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
            getLifecycle().addObserver(mPresenter);
        }

        super.onCreate(savedInstanceState);
    }

    protected abstract P getPresenter();

    @Override
    protected void onDestroy() {
        // The view is detached before the base class finishes destroying the activity.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

}
