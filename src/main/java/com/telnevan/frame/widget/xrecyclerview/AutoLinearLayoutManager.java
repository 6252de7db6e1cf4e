/*
 * A vertical LinearLayoutManager with auto-measure on, so the RecyclerView sizes itself to its
 * items, and with vertical scrolling turned off so the enclosing scroller does the scrolling.
 */
package com.telnevan.frame.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌套在列表或 ScrollView 中的竖向列表: 测量全部条目, 高度随内容, 自身不滚动
 */
public class AutoLinearLayoutManager extends LinearLayoutManager {

    public AutoLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
