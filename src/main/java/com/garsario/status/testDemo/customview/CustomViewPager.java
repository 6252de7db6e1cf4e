/*
 * ViewPager that draws its children in order of horizontal distance from its own centre, farthest
 * first, so the child nearest the middle is painted on top. Padding is not clipped, and the
 * overscroll effect is turned off.
 */
package com.garsario.status.testDemo.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

public class CustomViewPager extends ViewPager {

    /**
     * Distances, sorted in ascending order after each rebuild. They are read from the end, so
     * larger distances are drawn first.
     */
    private ArrayList<Integer> childCenterXAbs = new ArrayList<>();

    /**
     * Maps each distance key to the index of the child that has that distance.
     */
    private SparseArray<Integer> childIndex = new SparseArray<>();
    public CustomViewPager(Context context) {
        super(context);
        init();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {

        // The table is rebuilt at the start of a drawing pass (i == 0) or when its size no longer
        // matches the child count. Every other call reuses it.
        if (i == 0 || childIndex.size() != childCount) {
            childCenterXAbs.clear();
            childIndex.clear();

            int vpCenterX = getViewCenterX(this);

            for (int j = 0; j < childCount; j++) {
                int absChildCenterX = Math.abs(vpCenterX - getViewCenterX(getChildAt(j)));
                // Two children at the same distance would share one key, so the second one is
                // stored under distance + 1. For example, distances 0, 300, 300 are stored as 0,
                // 300, 301.
                if (childIndex.get(absChildCenterX) == null) {
                    childCenterXAbs.add(absChildCenterX);
                    childIndex.append(absChildCenterX, j);
                } else {
                    childCenterXAbs.add(absChildCenterX + 1);
                    childIndex.append(absChildCenterX + 1, j);
                }
            }

            // 按离ViewPager中心的距离排序，越近越后绘制
            Collections.sort(childCenterXAbs);
        }

        // Example with sorted distances [0, 300, 301]: i=0 returns the child under 301, and i=2
        // returns the child at 0, which is drawn last.
        return childIndex.get(childCenterXAbs.get(childCount - 1 - i));
    }
    private int getViewCenterX(View v) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        // Screen coordinates are used for both the pager and its children, so their centres are
        // compared in the same space.
        return loc[0] + v.getWidth() / 2;
    }
}
