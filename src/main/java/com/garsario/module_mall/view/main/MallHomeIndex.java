/*
 * Builds the mall home fragment: a collapsing header with an advert banner, and category tabs over
 * a ViewPager of MallMainV2DemoFM pages. initView wires the views and starts two requests.
 * "home/content" fills the banner, and "home/productCateList" builds the tabs with an extra "all"
 * tab at index 0. Two AppBarLayout offset listeners run side by side: one turns the custom
 * horizontal scroll of the refresh layout on or off, the other fades the toolbar and title.
 * Pull-to-refresh reloads only the tabs.
 */
package com.garsario.module_mall.view.main;

import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.util.HttpGet;
import com.garsario.lib_comn.util.XLog;
import com.garsario.lib_comn.widget.banner.BGABanner;
import com.garsario.module_mall.R;
import com.garsario.module_mall.model.Advertise;
import com.garsario.module_mall.model.CateListBean;
import com.garsario.module_mall.widget.CustomTestRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallHomeIndex extends BaseFM implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * These view fields are set in initView and read later by the listeners and callbacks, so
     * initView must run before any of them fire.
     */
    CollapsingToolbarLayout toolbarLayout;
    private BGABanner banner;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    Toolbar toolbaretail;
    /**
     * fragments is rebuilt on each setTabLayout call, one page per tab in the same order as the
     * tabs.
     */
    ArrayList<Fragment> fragments;
    FindPagerAdapter myPagerAdapter;
    TextView contentTitle;
    private CustomTestRefreshLayout swipeRefresh;
    private AppBarLayout appBarLayout;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_fm_index_test);
        initView();
    }

    private void initView() {
        banner = findViewById(R.id.banner);
        tabLayout = findViewById(R.id.tabLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        toolbaretail = (Toolbar) findViewById(R.id.toolbaretail);
        viewPager = findViewById(R.id.viewPager);
        toolbarLayout = findViewById(R.id.toolbarLayout);
        contentTitle = findViewById(R.id.content);

        swipeRefresh = (CustomTestRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.application_color);
        swipeRefresh.setOnRefreshListener(this);

        // Both the toolbar and the head title are pushed down by the status-bar height so that
        // their content starts below the status bar.
        int statusBarHeight = AndroidUtil.getStatusBarHeight();
        toolbaretail.setPadding(0, statusBarHeight, 0, 0);
        findViewById(R.id.mallHeadTitle).setPadding(0, statusBarHeight, 0, 0);
        // AppBarLayout reports offset 0 when fully expanded and a negative value once scrolled up.
        // The custom scroll flag is therefore true only when fully expanded and false as soon as
        // the bar moves at all.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, i) -> {
            if (i < 0) {
                swipeRefresh.setCustomScrollX(false);
            } else {
                swipeRefresh.setCustomScrollX(true);
            }
        });
        setToolBar();

        // The two requests run independently, and each one updates its own part of the screen when
        // it answers.
        getHeadInfo();
        getTabType();

        SimpleDraweeView homeHeadLeft = findViewById(R.id.homeHeadLeft);
        homeHeadLeft.setImageURI("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1479526554,932577210&fm=26&gp=0.jpg");
        SimpleDraweeView homeHeadRight = findViewById(R.id.homeHeadRight);
        homeHeadRight.setImageURI("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=2776146367,367033684&fm=26&gp=0.jpg");
    }


    /**
     * Builds one Advertise per entry of data.advertiseList, copying only the "pic" field. The
     * banner is set only when that list is non-empty. A code other than 200 is only logged, so the
     * banner keeps whatever it showed before.
     */
    private void getHeadInfo() {
        HttpGet.getInstance().getHttp("home/content", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject httpResult) {
                if (httpResult.optInt("code") == 200) {
                    JSONObject jsonData = httpResult.optJSONObject("data");
                    JSONArray array = new JSONArray();
                    if (jsonData != null && jsonData.length() > 0) {
                        array = jsonData.optJSONArray("advertiseList");
                        if (array != null && array.length() > 0) {
                            List<Advertise> imgUrls = new ArrayList<>();
                            // This reads the same advertiseList array again from httpResult, so it
                            // holds the same entries as the one checked above.
                            JSONArray arrayData = httpResult.optJSONObject("data").optJSONArray("advertiseList");
                            for (int i = 0; i< arrayData.length();i++){
                                JSONObject item = arrayData.optJSONObject(i);
                                Advertise itemAd = new Advertise();
                                itemAd.setPic(item.optString("pic"));
                                imgUrls.add(itemAd);
                            }
                            setBanner(imgUrls);
                        }
                    }
                } else {
                    XLog.d("没有banner");
                }
            }
        });
    }


    /**
     * Parses "data" with Gson into CateListBean objects and puts a synthetic category with id 0 in
     * front. For example, two server categories A and B become the three tabs [all, A, B].
     * dismissLoding runs before the code check, so it runs on every successful response, whatever
     * the code.
     */
    private void getTabType() {
        HttpGet.getInstance().getHttp("home/productCateList", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject httpResult) {
                super.onSuccess(httpResult);
                dismissLoding();
                // The array is read before the code check, but it is only used when the code is
                // 200 and the array is non-empty. An empty list therefore leaves the existing tabs
                // in place.
                JSONArray jsonArray = httpResult.optJSONArray("data");
                if (httpResult.optInt("code") == 200) {
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<CateListBean> beans = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CateListBean>>() {
                        }.getType());
                        // 在最前面加一个 id 为 0 的“全部”分类
                        CateListBean tabBean = new CateListBean();
                        tabBean.setName("全部");
                        tabBean.setId(0);
                        List<CateListBean> tabIconsNew = new ArrayList<>();
                        tabIconsNew.add(tabBean);
                        for (int i = 0; i < beans.size(); i++) {
                            tabIconsNew.add(beans.get(i));
                        }
                        setTabLayout(tabIconsNew);
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();

            }
        });
    }

    // 设置 banner 数据
    public void setBanner(List<Advertise> imgUrls) {
        // The item binder looks up the picture by position in the captured imgUrls list rather
        // than by the model argument. The list passed to setData must therefore be this same list.
        banner.setAdapter((BGABanner.Adapter<View, Advertise>) (banner, itemView, model, position) -> {
            SimpleDraweeView draweeView = itemView.findViewById(R.id.sdv_item_fresco_content);
            draweeView.setImageURI(imgUrls.get(position).getPic());
        });
        banner.setData(R.layout.comn_floor_item_banner_no_round, imgUrls,  null);
    }

    /**
     * Rebuilds all tabs and pages from scratch. Each category id is passed to
     * MallMainV2DemoFM.newInstance, so page i shows category i, and page 0 gets id 0.
     */
    private void setTabLayout(List<CateListBean> item) {
        tabLayout.removeAllTabs();
        fragments = new ArrayList<>();
        for (int i = 0; i < item.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
            fragments.add(MallMainV2DemoFM.newInstance(item.get(i).getId()));
        }
        myPagerAdapter = new FindPagerAdapter(getChildFragmentManager());
        myPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(myPagerAdapter);
        // The offscreen limit equals the page count, so every category page stays alive once
        // created instead of being recreated when the user swipes back.
        viewPager.setOffscreenPageLimit(item.size());
        // setupWithViewPager rebuilds the tabs from the adapter. The adapter supplies no page
        // titles, so the names must be set in the loop after this call. getTabAt(i) is non-null
        // because the tab count equals item.size().
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < item.size(); i++) {
            tabLayout.getTabAt(i).setText(item.get(i).getName());
        }
        tabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.text_333), ContextCompat.getColor(getActivity(), R.color.application_color));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.transparent)); //设置下划线颜色为透明
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The spinner is cleared at once instead of waiting for the request. Only the tab request
        // is repeated here; the banner data is not fetched again.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        getTabType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void setToolBar() {
        toolbarLayout.setTitleEnabled(false);
        toolbarLayout.setExpandedTitleGravity(Gravity.CENTER);//将内容设置为居中
        toolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);
        toolbarLayout.setExpandedTitleColor(Color.WHITE);//展开时标题颜色
        toolbarLayout.setCollapsedTitleTextColor(Color.WHITE);//设置折叠时标题颜色
        // With the full scroll range R and half H = R/2 (integer division), the toolbar background
        // alpha grows in step with abs/R. Below H, the toolbar and the black title fade out as (H
        // - abs)/H. Above H, the toolbar and the title, now white, fade back in as (abs - H)/H.
        // For example, with R = 400, abs = 100 gives 0.5 with black text, and abs = 300 gives 0.5
        // with white text. At exactly abs = H neither branch runs and the last alpha values stay.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            final int abs = Math.abs(verticalOffset);
            int color = ContextCompat.getColor(getActivity(), R.color.application_color);
            toolbaretail.setBackgroundColor(changeAlpha(color, Math.abs(verticalOffset * 1f) / appBarLayout.getTotalScrollRange()));
            if (abs < appBarLayout.getTotalScrollRange() / 2) {
                contentTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                toolbaretail.setAlpha(((appBarLayout.getTotalScrollRange() / 2) - abs * 1f) / (appBarLayout.getTotalScrollRange() / 2));
                contentTitle.setAlpha(((appBarLayout.getTotalScrollRange() / 2) - abs * 1f) / (appBarLayout.getTotalScrollRange() / 2));
            } else if (abs > appBarLayout.getTotalScrollRange() / 2) {
                contentTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                toolbaretail.setAlpha((abs - appBarLayout.getTotalScrollRange() / 2) * 1f / (appBarLayout.getTotalScrollRange() / 2));
                contentTitle.setAlpha((abs - appBarLayout.getTotalScrollRange() / 2) * 1f / (appBarLayout.getTotalScrollRange() / 2));
                toolbaretail.setAlpha((abs - appBarLayout.getTotalScrollRange() / 2) * 1f / (appBarLayout.getTotalScrollRange() / 2));
            }
        });
    }

    /**
     * Keeps only the alpha channel of color, scaled by fraction, and pairs it with a fixed RGB.
     * For example, an opaque color (alpha 255) with fraction 0.25 gives alpha 63 (63.75
     * truncated).
     */
    public int changeAlpha(int color, float fraction) {
        int red = 230;
        int green = 104;
        int blue = 91;
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Returns false to the BaseFM hook of this name. The header in this layout comes from
     * mallHeadTitle and the toolbar instead.
     */
    @Override
    public boolean setTitleIsShow() {
        return false;
    }


    /**
     * setFragments must be called before the adapter is given to a ViewPager, since getCount and
     * getItem read mFragmentList directly. The adapter holds the caller's list rather than a copy,
     * so later changes to that list show up here.
     */
    public class FindPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        public void setFragments(ArrayList<Fragment> fragments) {
            mFragmentList = fragments;
        }

        public FindPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

}
