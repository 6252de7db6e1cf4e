package com.garsario.module_mall.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pull-to-refresh for a page with a collapsing header: the page tells it through
 * setCustomScrollX whether the header is fully open, and only then does a pull start a refresh.
 */
public class CustomTestRefreshLayout extends SwipeRefreshLayout {
    private boolean mCustomScrollX = true;

    public CustomTestRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomScrollX(boolean customScrollX) {
        this.mCustomScrollX = customScrollX;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the header is not fully open, super is not consulted at all. The pull passes to
        // the children and no refresh can start.
        return mCustomScrollX && super.onInterceptTouchEvent(ev);
    }
}
