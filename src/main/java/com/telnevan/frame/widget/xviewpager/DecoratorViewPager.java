package com.telnevan.frame.widget.xviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that sits inside a vertically scrolling list: while a drag is horizontal it keeps the
 * parent from taking the touch, and a vertical drag is left to the parent.
 */
public class DecoratorViewPager extends ViewPager {
    private float mDownX;
    private float mDownY;

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Every gesture starts owned by the pager. This requires the view to be attached,
                // since getParent() is used without a null check.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The parent gets the gesture back only when vertical travel strictly exceeds
                // horizontal; a tie stays with the pager. Once released, it is not reclaimed until
                // the next ACTION_DOWN.
                if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            // UP, CANCEL, and secondary-pointer events land here, because getAction() keeps the
            // pointer index bits. All of them hand interception back to the parent.
            default:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
