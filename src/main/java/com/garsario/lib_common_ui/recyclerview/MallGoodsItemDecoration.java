package com.garsario.lib_common_ui.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Spacing of the goods in a staggered grid, in px: the space on both outer sides, between the
 * columns and under every item, the columns keeping one width. Full-width rows (header, footer)
 * get none.
 */
public class MallGoodsItemDecoration extends RecyclerView.ItemDecoration {
    private float spacing;
    private int spanCount;

    public MallGoodsItemDecoration(Context context, float spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast needs a StaggeredGridLayoutManager; any other manager throws
        // ClassCastException.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.isFullSpan()) {
            return;
        }
        int column = params.getSpanIndex();
        // With spacing 30 and 2 columns, column 0 gets 30/15 and column 1 gets 15/30, so each
        // column holds 45 and the gap is 30.
        outRect.left = (int) (spacing - column * spacing / spanCount);
        outRect.right = (int) ((column + 1) * spacing / spanCount);
        outRect.bottom = (int) spacing;
    }
}
