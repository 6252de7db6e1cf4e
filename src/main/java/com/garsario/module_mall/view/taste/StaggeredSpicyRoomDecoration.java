/*
 * Adds spacing around staggered-grid items. The outer edges get the full gap and each column gives
 * half a gap to the space between columns, so the middle gap equals the edge gaps. Every item also
 * gets a full gap below it.
 */
package com.garsario.module_mall.view.taste;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

public class StaggeredSpicyRoomDecoration extends RecyclerView.ItemDecoration {

    private int interval;
    private Context context;
    private int spanCount;

    public StaggeredSpicyRoomDecoration(Context context, int interval, int spanCount) {
        this.context = context;
        this.interval = interval;
        this.spanCount = spanCount;
        // Replaces the raw value with its pixel size: 10dp at density 3 becomes 30px.
        this.interval = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, interval,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)
                view.getLayoutParams();
        int index = lp.getSpanIndex();
        //左右填充间距; a full-width item such as the header gets only the bottom gap
        if (lp.isFullSpan()) {
            outRect.bottom = interval;
        } else if (index % spanCount == spanCount - 1) {
            outRect.left = interval/2;
            outRect.right = interval;
        } else {
            outRect.left = interval;
            outRect.right = interval/2;
        }
        // Applied to every item, so the full-span branch differs only in having no side offsets.
        outRect.bottom = interval;
    }
}
