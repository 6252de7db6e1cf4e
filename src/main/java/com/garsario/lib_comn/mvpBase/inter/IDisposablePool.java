/*
 * Contract for collecting RxJava Disposables and clearing them together.
 */
package com.garsario.lib_comn.mvpBase.inter;

import io.reactivex.disposables.Disposable;

public interface IDisposablePool {
    void addDisposable(Disposable disposable);
    void clearPool();
}
