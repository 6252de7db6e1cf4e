package com.garsario.lib_common_ui.itemDecoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a vertical list or grid, all in px: left/right/top/bottom around the whole list,
 * horizontal between columns and vertical between rows. Every column keeps the same width.
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    private int mLeft;
    private int mHorizontal;
    private int mVertical;
    private int mRight;
    private int mTop;
    private int mBottom;

    /**
     * @param edge       space around the whole list
     * @param horizontal space between columns
     * @param vertical   space between rows
     */
    public CommonItemDecoration(int edge, int horizontal, int vertical) {
        this(edge, horizontal, vertical, edge, edge, edge);
    }

    public CommonItemDecoration(int left, int horizontal, int vertical, int right, int top, int bottom) {
        this.mLeft = left;
        this.mHorizontal = horizontal;
        this.mVertical = vertical;
        this.mRight = right;
        this.mTop = top;
        this.mBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION for a view whose item was removed or is waiting on an adapter update; such a
        // view gets no offsets from here.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int itemCount = state.getItemCount();
        int spanCount = 1;
        int column = 0;
        int row = position;
        int lastRow = itemCount - 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
            spanCount = manager.getSpanCount();
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
            // Row of the last item, so the bottom space goes under the whole last row, whether it
            // is short or full.
            lastRow = lookup.getSpanGroupIndex(itemCount - 1, spanCount);
        }
        // each column takes the same share of the side spaces; offsets of neighbours add up to
        // the space between them
        int share = (mLeft + mRight + (spanCount - 1) * mHorizontal) / spanCount;
        // Example: left = right = 12, horizontal = 6, 3 columns gives share 12 and offsets 12/0,
        // 6/6, 0/12, so neighbours add up to 6. Any remainder of the division comes off the last
        // column's right.
        outRect.left = mLeft + column * (mHorizontal - share);
        outRect.right = share - outRect.left;
        outRect.top = row == 0 ? mTop : 0;
        outRect.bottom = row == lastRow ? mBottom : mVertical;
    }
}
