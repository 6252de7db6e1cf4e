/*
 * View contract: a lifecycle owner that can supply a Context.
 */
package com.garsario.lib_comn.mvpBase.inter;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

public interface IView extends LifecycleOwner {
    Context getContext();
}
