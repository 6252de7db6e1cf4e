/*
 * Stand-in for youth Banner 1.x (com.youth.banner.Banner), which is not served: a small pager of
 * images. start() makes one page per image, filled by the ImageLoader, with a row of dots
 * (banner style 1; style 0 shows none) placed left, centre or right (indicator gravity 5, 6, 7).
 * With more than one image it turns to the next every 2 seconds unless isAutoPlay(false).
 */
package com.youth.banner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final long DELAY_TIME = 2000;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private ImageLoader mImageLoader;
    private List<?> mImages = new ArrayList<>();
    private final List<ImageView> mPages = new ArrayList<>();
    private boolean mAutoPlay = true;
    private int mBannerStyle = 1;
    private int mIndicatorGravity = Gravity.CENTER;

    private final Runnable mTask = new Runnable() {
        @Override
        public void run() {
            if (mPages.size() > 1) {
                // Going from the last page to page 0 scrolls back across every page. The youth
                // Banner library instead pads the pager with copies of the end pages so the loop
                // is seamless. It also stops autoplay while the banner is touched, which this stub
                // does not.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPages.size());
                postDelayed(this, DELAY_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        int padding = dp2px(10);
        mIndicator.setPadding(padding, 0, padding, padding);
        addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mIndicator.getChildCount(); i++) {
                    mIndicator.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    public Banner setIndicatorGravity(int type) {
        mIndicatorGravity = type == 5 ? Gravity.START : type == 7 ? Gravity.END : Gravity.CENTER;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        mAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        mImages = imageUrls == null ? new ArrayList<>() : imageUrls;
        return this;
    }

    public Banner start() {
        removeCallbacks(mTask);
        mPages.clear();
        for (Object path : mImages) {
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mImageLoader != null) {
                mImageLoader.displayImage(getContext(), path, page);
            }
            mPages.add(page);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mPages.get(position));
                return mPages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        mIndicator.removeAllViews();
        mIndicator.setGravity(mIndicatorGravity);
        // Every style other than 0 draws dots here. So the youth Banner number and title styles (2
        // and up) also show dots, with no number or title.
        if (mBannerStyle != 0 && mPages.size() > 1) {
            for (int i = 0; i < mPages.size(); i++) {
                View dot = new View(getContext());
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                        new int[]{Color.WHITE, 0x88FFFFFF}));
                dot.setBackground(drawable);
                dot.setSelected(i == 0);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(6), dp2px(6));
                lp.leftMargin = lp.rightMargin = dp2px(3);
                mIndicator.addView(dot, lp);
            }
        }
        if (mAutoPlay && mPages.size() > 1) {
            postDelayed(mTask, DELAY_TIME);
        }
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTask);
        super.onDetachedFromWindow();
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
