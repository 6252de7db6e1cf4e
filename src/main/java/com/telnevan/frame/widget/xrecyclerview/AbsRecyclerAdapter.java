/*
 * Adds nothing to BaseRecyclerAdapter, so header and footer support is still inherited.
 */
package com.telnevan.frame.widget.xrecyclerview;

import android.content.Context;

import java.util.List;

/**
 * 不带头部/底部的列表适配器, 用法同 BaseRecyclerAdapter
 */
public abstract class AbsRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    public AbsRecyclerAdapter(Context context, List<T> datas) {
        super(context, datas);
    }
}
