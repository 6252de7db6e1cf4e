package com.garsario.lib_comn.widget.banner.listener;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.garsario.lib_comn.widget.banner.view.BannerBGView;

import java.util.List;

/**
 * Follows the banner's pages with the background view: while a page is dragged the background
 * colour blends from that item's getBackgroundColor() ("#RRGGBB") to the next item's.
 * The items are the home module's ad models, which this library cannot name, so their colour is
 * read through their public getBackgroundColor() method.
 */
public class BannerOnPageChangeListener implements ViewPager.OnPageChangeListener {
    private BannerBGView mBgView;
    private List<?> mItems;

    public BannerOnPageChangeListener(BannerBGView bgView, List<?> items) {
        this.mBgView = bgView;
        this.mItems = items;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mItems == null || mItems.isEmpty()) {
            return;
        }
        int from = colorAt(position);
        // position is the page on the left of the drag; after the last page the colour blends to
        // the first.
        int to = colorAt((position + 1) % mItems.size());
        // The mask drops alpha so the text is #RRGGBB: #FF0000 to #0000FF at 0.5 gives #7F007F.
        mBgView.setPaintColor(String.format("#%06X", 0xFFFFFF & blend(from, to, positionOffset)));
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private int colorAt(int position) {
        try {
            // getMethod finds only public methods. A null colour becomes "null", and parseColor
            // then throws IllegalArgumentException.
            Object color = mItems.get(position).getClass().getMethod("getBackgroundColor").invoke(mItems.get(position));
            return Color.parseColor(String.valueOf(color));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("banner item without getBackgroundColor()", e);
        }
    }

    private static int blend(int from, int to, float ratio) {
        // ratio runs from 0 to 1, so each channel stays within 0..255; the cast truncates.
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio);
        return Color.rgb(r, g, b);
    }
}
