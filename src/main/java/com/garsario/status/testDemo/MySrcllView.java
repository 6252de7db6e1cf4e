/*
 * NestedScrollView that logs each scroll callback and narrows nested scrolling. It accepts only
 * nested scrolls that include the vertical axis, and its four-argument pre-scroll passes the event
 * to the superclass only when dy is negative. The typed overloads have no @Override and send their
 * calls to the untyped superclass methods.
 */
package com.garsario.status.testDemo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class MySrcllView extends NestedScrollView {


    private String TAG=MySrcllView.class.getSimpleName();
    public MySrcllView(@NonNull Context context) {
        super(context);
    }

    public MySrcllView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MySrcllView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        Log.e(TAG,"onScrollChanged111 ");
    }

    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        Log.e(TAG,"onStartNestedScro222 ");
        // Accepts only when the vertical bit is set in axes, so a request for the horizontal axis
        // alone returns false.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        Log.e(TAG,"onStartNestedScro333");
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;

    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        Log.e(TAG,"onNestedScro444 ");

    }

    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // The type argument is dropped, so touch and non-touch nested scrolls both take the same
        // untyped superclass path.
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        Log.e(TAG,"onNestedScro555 ");

    }

    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // This calls the superclass's four-argument version directly, so the dy filter in this
        // class's own four-argument override is not applied here.
        super.onNestedPreScroll(target, dx, dy, consumed);
        Log.e(TAG,"onNestedScro666 ");

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        Log.e(TAG,"onNestedPreScroll 777   "+dy);
        // Only negative dy reaches the superclass. For dy = 5, nothing is dispatched and consumed
        // keeps whatever values the caller put in it.
        if(dy<0) {
            super.onNestedPreScroll(target, dx, dy,
                    consumed);
        }
    }
}
