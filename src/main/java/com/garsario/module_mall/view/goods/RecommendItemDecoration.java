/*
 * Spaces the items of a staggered grid. The gap is given in dp and converted to pixels once. Items
 * in span 0 get the full gap on the left and half on the right, other spans get the reverse, and
 * every item gets the full gap below.
 */
package com.garsario.module_mall.view.goods;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

public class RecommendItemDecoration extends RecyclerView.ItemDecoration {

    private int interval;
    private Context context;
    private int spanCount;

    public RecommendItemDecoration(Context context, int interval, int spanCount) {
        this.context = context;
        this.interval = interval;
        this.spanCount = spanCount;
        this.interval = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, interval,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Casts unconditionally, so the decoration works only with a StaggeredGridLayoutManager.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int index = params.getSpanIndex();
        // Example: interval 10dp at density 2 gives 20px, so span 0 gets left 20 and right 10.
        int position = index % spanCount;
        if(position == 0) {
            outRect.left = interval;
            outRect.right = outRect.left / 2;
        }else {
            outRect.left = interval / 2;
            outRect.right = interval;
        }
        outRect.bottom = interval;
    }
}
