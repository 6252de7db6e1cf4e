/*
 * A FrameLayout that wraps one ViewPager created in code. setData inflates one view per model up
 * front and installs a new PageAdapter. That adapter passes the stored view for a position to the
 * Adapter given to setAdapter, then attaches it, so setAdapter must be called before pages are
 * first instantiated. onMeasure turns the width into an exact height when an aspect ratio is set.
 */
package com.garsario.lib_comn.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garsario.lib_comn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: one page per model, each inflated from the item layout given to setData and filled by
 * the Adapter. The height follows the width when the banner_aspectRatio attribute (width / height)
 * is set.
 */
public class BGABanner extends FrameLayout {
    private ViewPager mViewPager;
    private float mAspectRatio;
    private Adapter mAdapter;
    private List<?> mModels = new ArrayList<>();
    private List<View> mViews = new ArrayList<>();
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BGABanner);
        // Defaults to 0 when the attribute is absent, which turns the aspect rule in onMeasure
        // off.
        mAspectRatio = a.getFloat(R.styleable.BGABanner_banner_aspectRatio, 0);
        a.recycle();

        mViewPager = new ViewPager(context);
        // ViewPager needs an id of its own to save and restore its state; generateViewId gives one
        // that does not clash with ids from resources.
        mViewPager.setId(generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    /**
     * @param layoutResId item layout, inflated once per model
     * @param models      one per page
     * @param tips        captions; the app passes none, and none are shown
     */
    public void setData(int layoutResId, List<?> models, List<String> tips) {
        // A null list becomes an empty one, so the pager shows no pages instead of failing.
        mModels = models == null ? new ArrayList<>() : models;
        mViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mModels.size(); i++) {
            // Inflated with the pager as parent, which supplies layout params, but not attached;
            // PageAdapter adds each view when its page is instantiated.
            mViews.add(inflater.inflate(layoutResId, mViewPager, false));
        }
        // A new adapter on each call makes the pager drop its old pages and rebuild from the new
        // views.
        mViewPager.setAdapter(new PageAdapter());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Keeps at most one listener set through this method, removing the previous one before
        // adding the new one.
        if (mOnPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        }
        mOnPageChangeListener = listener;
        mViewPager.addOnPageChangeListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAspectRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height becomes exact from the width, e.g. width 1080 with ratio 2.0 gives 540
            // px; the width spec is passed on unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / mAspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Page count equals the number of views created by the last setData.
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, since instantiateItem returns it.
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            // Binds the model each time the page is instantiated, so a page that returns after
            // being destroyed refills the same view; a missing mAdapter throws
            // NullPointerException here.
            mAdapter.fillBannerItem(BGABanner.this, view, mModels.get(position), position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but keeps it in mViews, so it can be reused if the page returns.
            container.removeView((View) object);
        }
    }

    /**
     * Fills one page's item view from its model.
     */
    public interface Adapter<V extends View, M> {
        /**
         * The call from PageAdapter is unchecked, so a view or model of the wrong type fails with
         * ClassCastException when the implementation is entered.
         */
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }
}
