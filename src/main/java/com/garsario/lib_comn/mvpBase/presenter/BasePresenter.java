package com.garsario.lib_comn.mvpBase.presenter;

import android.content.Context;

import com.garsario.lib_comn.mvpBase.inter.IPresenter;
import com.garsario.lib_comn.mvpBase.inter.IView;

/**
 * Holds the presenter's view between attachView and detachView; detaching twice is harmless.
 */
public abstract class BasePresenter<V extends IView> implements IPresenter<V> {
    /**
     * Null before attachView and after detachView. Callbacks that outlive the view must check it,
     * as getContext does.
     */
    protected V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public Context getContext() {
        return mView != null ? mView.getContext() : null;
    }
}
