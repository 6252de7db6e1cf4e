/*
 * Pull-to-refresh layout with no behaviour of its own: the XML-inflation constructor hands context
 * and attributes straight to SwipeRefreshLayout.
 */
package com.telnevan.frame.widget.xrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The framework's pull-to-refresh bar.
 */
public class XSwipeRefreshLayout extends SwipeRefreshLayout {

    public XSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
