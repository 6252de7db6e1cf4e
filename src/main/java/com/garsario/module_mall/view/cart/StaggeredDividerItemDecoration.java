/*
 * RecyclerView decoration for staggered grids that turns a dp interval into pixels and sets item
 * spacing by span index. The first span gets only a bottom gap; other spans get a full gap on one
 * side and half on the other, chosen by span index modulo spanCount. Every item ends up with a
 * bottom gap of one interval.
 */
package com.garsario.module_mall.view.cart;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

/**
 * recyclerview 间隔设置
 */
public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private int interval;
    private int spanCount;

    /**
     * @param context   上下文
     * @param interval  默认间隔
     * @param spanCount 几列
     */
    public StaggeredDividerItemDecoration(Context context, int interval, int spanCount) {
        this.context = context;
        this.interval = interval;
        this.spanCount = spanCount;
        // Overwrites the raw dp value assigned just above with pixels; for example 10 dp at
        // density 2 gives 20 px.
        this.interval = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, interval, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //定义控件边距等相关属性
        int position = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();//第几列
        if (position == 0) {//第一列
            outRect.bottom = interval;
        } else {
            // Example with spanCount 2 and interval 20 px: span 1 gives 1 % 2 = 1, so left is 20
            // and right is 10.
            if (position % spanCount == 0) {
                outRect.left = interval / 2;
                outRect.right = interval;
            } else {
                outRect.left = interval;
                outRect.right = interval / 2;
            }
        }
        // Set after the branches so every column, not only the first, gets the bottom gap.
        outRect.bottom = interval;

    }
}
