/*
 * Adds a fixed gap, given in dp, above every item of a RecyclerView, the first item included.
 */
package com.garsario.module_mall.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Order list spacing: a gap of interval (dp) above every order card.
 */
public class OrderRFMItemDecoration extends RecyclerView.ItemDecoration {
    private int interval;

    public OrderRFMItemDecoration(Context context, int interval) {
        // Converted to pixels once here, so getItemOffsets only copies the stored value.
        this.interval = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, interval,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = interval;
    }
}
