/*
 * Base fragment for the MVP pattern: on create it takes a presenter from the subclass, attaches
 * itself as the view and registers the presenter as a lifecycle observer; on destroy it undoes
 * both.
 */
package com.garsario.lib_comn.mvpBase.fragment;

import android.os.Bundle;

import com.garsario.lib_comn.mvpBase.inter.IPresenter;
import com.garsario.lib_comn.mvpBase.inter.IView;
import com.telnevan.frame.ui.fragment.BaseFM;

public abstract class BaseFragment<P extends IPresenter> extends BaseFM implements IView {
    protected P mPresenter;

    protected abstract P getPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getPresenter();
        // getPresenter may return null, which leaves the fragment without a presenter.
        if (mPresenter != null) {
            mPresenter.attachView(this);
            getLifecycle().addObserver(mPresenter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
            getLifecycle().removeObserver(mPresenter);
        }
    }
}
