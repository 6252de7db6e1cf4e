package com.garsario.lib_common_ui.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

/**
 * Even spacing for a staggered grid: interval (dp) on the outer sides, between the columns, above
 * the first row and under every item, the columns keeping one width.
 */
public class MallItemNormalDecoration extends RecyclerView.ItemDecoration {
    private int interval;
    private int spanCount;

    public MallItemNormalDecoration(Context context, int interval, int spanCount) {
        this.spanCount = spanCount;
        // Converted from dp to px here; all offsets below are in px.
        this.interval = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, interval,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int column = params.isFullSpan() ? 0 : params.getSpanIndex();
        // A full-span row counts as column 0 of 1, so it gets interval on both sides.
        int span = params.isFullSpan() ? 1 : spanCount;
        // With interval 10 px and 2 columns, column 0 gets 10/5 and column 1 gets 5/10; integer
        // division drops fractions.
        outRect.left = interval - column * interval / span;
        outRect.right = (column + 1) * interval / span;
        if (parent.getChildAdapterPosition(view) < spanCount) {
            outRect.top = interval;
        }
        outRect.bottom = interval;
    }
}
