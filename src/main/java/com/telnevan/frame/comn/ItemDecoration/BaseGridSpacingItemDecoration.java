/*
 * Spaces a grid so adjacent cells sit spacing apart while every cell gives up the same width; rows
 * after the first also get a top gap.
 */
package com.telnevan.frame.comn.ItemDecoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telnevan.frame.util.Util;

/**
 * 网格间距: spanCount 列, 相邻的格子之间留 spacing(dp)
 */
public class BaseGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpacing;

    public BaseGridSpacingItemDecoration(Context context, int spanCount, int spacing) {
        this.mSpanCount = spanCount;
        this.mSpacing = Util.dip2px(context, spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0)
            return;
        int column = position % mSpanCount;
        // Example with 3 columns and 30px: left/right come out as 0/20, 10/10 and 20/0, so each
        // gap between cells sums to 30 and every cell gives up 20px.
        outRect.left = column * mSpacing / mSpanCount;
        outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
        if (position >= mSpanCount)
            outRect.top = mSpacing;
    }
}
