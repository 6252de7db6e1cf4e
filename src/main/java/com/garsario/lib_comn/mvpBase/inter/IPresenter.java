/*
 * Presenter contract bound to a view; as a lifecycle observer, detachView runs on the owner's
 * ON_DESTROY event.
 */
package com.garsario.lib_comn.mvpBase.inter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

public interface IPresenter<V extends IView> extends LifecycleObserver {
    void attachView(V view);

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void detachView();

    Context getContext();
}
