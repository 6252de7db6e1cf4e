/*
 * Builds the mall home page: a pull-to-refresh layout around a consecutive scroller that holds a
 * banner, a tab strip and a view pager of product pages. Creation and every pull-down send two
 * separate requests: "home/content" for banner pictures and categories, and "home/productCateList"
 * for the category tabs. Each reply that carries categories rebuilds the pager and replaces the
 * shared fragments list. setTabLayout does this with a FindPagerAdapter and setCategorie with a
 * TabFragmentPagerAdapter, so whichever reply lands last decides which pages are shown. Pull-up
 * and pull-down gestures reach the page under the selected tab through that list, which must hold
 * MallMainV2DemoFM pages.
 */
package com.garsario.module_mall.view.main;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.module_mall.view.cart.StaggeredDividerItemDecoration;
import com.garsario.lib_comn.adapter.TabFragmentPagerAdapter;
import com.garsario.lib_comn.util.HttpGet;
import com.garsario.lib_comn.util.XLog;
import com.garsario.lib_comn.widget.banner.BGABanner;
import com.garsario.module_mall.R;
import com.garsario.module_mall.adapter.ClassifyDetails;
import com.garsario.module_mall.adapter.FloorAdapterV2;
import com.garsario.module_mall.adapter.MallV2Adapter;
import com.garsario.module_mall.model.Advertise;
import com.garsario.module_mall.model.CateListBean;
import com.garsario.module_mall.model.CategorieBean;
import com.garsario.module_mall.model.FloorBeanV2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页加载布局     --> 首页列表Fragment
 */
public class MallMainFMV2 extends BaseFM {

    private SmartRefreshLayout refreshLayout;
    private ConsecutiveScrollerLayout scrollerLayout;

    //头部固定布局
    private LinearLayout title_view;
    private BGABanner banner;

    //顶部分类
    RecyclerView mRecyclerView;
    private RecyclerView recyclerView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Pages behind the current tabs, replaced whole by setTabLayout or setCategorie; it stays null
     * until one of them has run, which both refresh callbacks check before forwarding.
     */
    ArrayList<Fragment> fragments;
    FindPagerAdapter myPagerAdapter;

    private TabFragmentPagerAdapter tabAdapter;


    private List<FloorBeanV2> list = new ArrayList<>();
    private MallV2Adapter detailAdapter;

    private FloorAdapterV2 adapter;

    private int titleHeight = -1;


    //如果多输入一个，标识从第一个数组
    String[] color_2 = {"#57BF6A", "#C4C4C4", "#1296DB", "#2f8fe5","#FD3333"};

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_fm_index);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        scrollerLayout = (ConsecutiveScrollerLayout) findViewById(R.id.scrollerLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        banner = (BGABanner) findViewById(R.id.banner);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);


        // Two vertical columns; GAP_HANDLING_NONE stops the manager from moving items between
        // columns to close gaps, so an item keeps the column it was first laid out in.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new StaggeredDividerItemDecoration(getContext(), 10, 2));

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The footer animation is always closed after 2 s, whatever the tab fragment does.
                // The cast assumes every page in fragments is a MallMainV2DemoFM; before the tabs
                // have loaded there is no page to hand on to.
                MallMainFMV2.this.refreshLayout.finishLoadMore(2000);
                if (MallMainFMV2.this.fragments != null)
                    ((MallMainV2DemoFM) (MallMainFMV2.this.fragments.get(tabLayout.getSelectedTabPosition()))).onLoadMore(MallMainFMV2.this.refreshLayout);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header is closed after 2 s no matter how long the two requests take.
                MallMainFMV2.this.refreshLayout.finishRefresh(2000);

                getInfo();
                getType();

                // The pull-down reaches the current page as an onLoadMore call, the same call the
                // pull-up path makes.
                if (MallMainFMV2.this.fragments != null)
                    ((MallMainV2DemoFM) (MallMainFMV2.this.fragments.get(tabLayout.getSelectedTabPosition()))).onLoadMore(MallMainFMV2.this.refreshLayout);

            }
        });

        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {
                // Passes the footer's drag offset to the scroller's sticky offset, so pinned views
                // move with the footer while it is pulled.
                scrollerLayout.setStickyOffset(offset);
            }

        });


        // Initial load; the same two calls repeat on pull-down and on the base class refresh, and
        // their replies may arrive in either order.
        getInfo();
        getType();

        // Both header images come from fixed remote addresses, are set once on creation, and are
        // not touched by any refresh.
        SimpleDraweeView homeHeadLeft = (SimpleDraweeView) findViewById(R.id.homeHeadLeft);
        String url = "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1479526554,932577210&fm=26&gp=0.jpg";
        homeHeadLeft.setImageURI(url);

        SimpleDraweeView homeHeadRight = (SimpleDraweeView) findViewById(R.id.homeHeadRight);
        String url_2 = "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=2776146367,367033684&fm=26&gp=0.jpg";
        homeHeadRight.setImageURI(url_2);
    }

    /**
     * Exposes the refresh layout so other code can finish or drive its header and footer.
     */
    public SmartRefreshLayout getRefreshLayout(){
        return  refreshLayout;
    }

    //轮播图
    private void getInfo() {
        // A 200 reply with a non-empty advertiseList feeds the banner, and a non-empty categories
        // array rebuilds the pager. Any other code is only logged, and a failure gets the default
        // HttpCallBack handling.
        HttpGet.getInstance().getHttp("home/content", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.optInt("code") == 200) {
                    JSONObject jsonObject = response.optJSONObject("data");
                    JSONArray jsonArray = new JSONArray();
                    if (jsonObject != null && jsonObject.length() > 0) {
                        jsonArray = jsonObject.optJSONArray("advertiseList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            //有数据则解析保存
                            List<Advertise> banners = new ArrayList<>();
                            // Reads the same advertiseList again; only each entry's pic is copied
                            // into its Advertise.
                            JSONArray bannersjsonArray = response.optJSONObject("data").optJSONArray("advertiseList");
                            for (int i = 0; i < bannersjsonArray.length(); i++) {
                                JSONObject show = bannersjsonArray.optJSONObject(i);
                                Advertise banner = new Advertise();

                                banner.setPic(show.optString("pic"));
                                banners.add(banner);
                            }

                            setBanner(banners);

                        }
                    }

                    // Categories are skipped once the fragment has no activity, because rebuilding
                    // the pager needs an attached fragment for getChildFragmentManager. The banner
                    // above is set either way.
                    if (response.optJSONObject("data") != null && getActivity() != null) {
                        JSONArray categorie = response.optJSONObject("data").optJSONArray("categories");
                        if (categorie != null) {
                            List<CategorieBean> categories = convertCategorie(categorie);
                            if (categories.size() > 0) {
                                setCategorie(categories);
                            }
                        }
                    }

                } else {
                    XLog.d("没有banner");
                }
            }
        });
    }


    //拿到所有的分类
    private void getType() {
        // Fetches the category list for the tabs. dismissLoding runs on every delivered reply
        // before the code is checked, and a failure only reaches the default handler.
        HttpGet.getInstance().getHttp("home/productCateList", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissLoding();
                JSONArray data = response.optJSONArray("data");
                // A reply that lands after the page was left builds no tabs.
                if (response.optInt("code") == 200 && getActivity() != null) {
                    if (data != null && data.length() > 0) {
                        Gson gson = new Gson();
                        // Gson maps each element of data to a CateListBean; the raw array is still
                        // needed only for its length check above.
                        List<CateListBean> cateList = gson.fromJson(data.toString(), new TypeToken<List<CateListBean>>() {
                        }.getType());

                        // Prepends a "全部" entry with id 0, which a MallMainV2DemoFM page sends as
                        // an empty categoryId. For example, a reply with ids 3 and 5 gives tabs
                        // with ids 0, 3 and 5 in that order.
                        CateListBean cateListBean = new CateListBean();
                        cateListBean.setName("全部");
                        cateListBean.setId(0);

                        List<CateListBean> cateListBeanList = new ArrayList<>();
                        cateListBeanList.add(cateListBean);
                        for (int i = 0; i < cateList.size(); i++) {
                            cateListBeanList.add(cateList.get(i));
                        }
                        setTabLayout(cateListBeanList);
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }
        });
    }


    //分类练习
    private void setTabLayout(List<CateListBean> name) {

        // Starts from no tabs and a fresh page list, with one MallMainV2DemoFM per category id in
        // list order, so page i matches name i.
        tabLayout.removeAllTabs();
        fragments = new ArrayList<Fragment>();

        for (int i = 0; i < name.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
            fragments.add(MallMainV2DemoFM.newInstance(name.get(i).getId()));
        }

        myPagerAdapter = new FindPagerAdapter(getChildFragmentManager());
        myPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(myPagerAdapter);
        // A limit equal to the page count keeps every page alive, so switching tabs does not
        // rebuild a page and reload its products.
        viewPager.setOffscreenPageLimit(name.size());
        tabLayout.setupWithViewPager(viewPager);//此方法就是让tablayout和ViewPager联动
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, which
        // FindPagerAdapter does not supply, so the text has to be set after it; text set before
        // would be lost. getTabAt(j) relies on the tab count equalling name.size().
        for (int j = 0; j < name.size(); j++) {
            tabLayout.getTabAt(j).setText(name.get(j).getName());//设置tab上的文字
        }

        // getActivity must be non-null here; the only caller, getType, checks this before calling.
        tabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.text_333), ContextCompat.getColor(getActivity(), R.color.application_color));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.application_color));
    }


    //设置分类适配器
    private void setCategorie(List<CategorieBean> categorieList) {

        // Builds one page per category id with titles in the same order, so page i and title i
        // describe the same category.
        List<Fragment> listFragment = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();


        for (int i = 0; i < categorieList.size(); i++) {
            MallMainV2DemoFM mallMainV2DemoFM = new MallMainV2DemoFM();
            listFragment.add(mallMainV2DemoFM.newInstance(categorieList.get(i).getId()));
            titleList.add(categorieList.get(i).getName());
        }
        // Load-more reaches the pages this adapter shows.
        fragments = new ArrayList<>(listFragment);

        // The new adapter replaces any FindPagerAdapter that setTabLayout set earlier, and the tab
        // strip is relinked to it.
        tabAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), listFragment, titleList);
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);


    }

    //转换成实体
    private List<Advertise> convertBanner(JSONArray data) {
        // Maps each advertise entry to an Advertise with a colour picked by position. Missing
        // fields fall back to the opt defaults: 0 for numbers and an empty string for text.
        List<Advertise> banners = new ArrayList<>();

        for (int i = 0; i < data.length(); i++) {
            JSONObject ob = data.optJSONObject(i);

            Advertise banner = new Advertise(

                    ob.optInt("id"),
                    i <= color_2.length - 1 ? color_2[i] : (color_2[i % color_2.length]),
                    ob.optInt("clickCount"),
                    ob.optString("detailDesc"),
                    ob.optString("name"),
                    ob.optString("note"),
                    ob.optInt("orderCount"),
                    ob.optString("pic"),
                    ob.optInt("sort"),
                    ob.optInt("status"),
                    ob.optString("url")
            );

            banners.add(banner);

        }
        return banners;
    }

    public void setBanner(List<Advertise> advertiseList) {
        // Each banner page binds the picture at its position in advertiseList, the same list given
        // to setData below, so positions line up.
        banner.setAdapter((BGABanner.Adapter<View, Advertise>) (banner, view, model, position) -> {
            SimpleDraweeView sdvContent = view.findViewById(R.id.sdv_item_fresco_content);
            sdvContent.setImageURI(advertiseList.get(position).getPic());

        });
        // Each page inflates this item layout, which must contain sdv_item_fresco_content for the
        // binding above.
        banner.setData(R.layout.comn_floor_item_banner_no_round, advertiseList, null);
    }

    //转换成实体
    private List<CategorieBean> convertCategorie(JSONArray data) {
        // Argument order must match the CategorieBean constructor. Missing ints become 0 and
        // missing strings empty, so a category with no id gets id 0, the same id as the "全部" tab.
        List<CategorieBean> categorieList = new ArrayList<>();

        for (int i = 0; i < data.length(); i++) {
            JSONObject ob = data.optJSONObject(i);

            CategorieBean categorieBean = new CategorieBean
                    (
                            ob.optString("description"),

                            ob.optString("icon"),

                            ob.optInt("id"),

                            ob.optInt("level"),

                            ob.optString("name"),

                            ob.optInt("parentId"),

                            ob.optInt("productCount"),

                            ob.optInt("showStatus"),

                            ob.optInt("sort")
                    );

            categorieList.add(categorieBean);
        }

        return categorieList;
    }

    //封装成固定key的 json
    private void loadProductListData() {
        // Fixed request body: page 1, 20 items, categoryId 9. put only throws for a null key or a
        // non-finite number, so the catch does not fire for these values.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", 1);
            jsonObject.put("pageSize", 20);
            jsonObject.put("categoryId", 9);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query("home/queryProductList", jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                JSONArray data = response.optJSONArray("data");
                if (response.optInt("code") == 200 && data != null) {

                    Gson gson = new Gson();
                    List<ClassifyDetails> products = gson.fromJson(data.toString(), new TypeToken<List<ClassifyDetails>>() {
                    }.getType());

                    if (products != null && products.size() > 0) {

                        for (int i = 0; i < products.size(); i++) {
                            JSONObject jsonObject1 = data.optJSONObject(i);

                            try {
                                // Gson's originalPrice is overwritten from the raw JSON. A Double
                                // is kept, and an Integer is widened, e.g. 99 becomes 99.0. Any
                                // other type, such as a string, a Long or JSON null, becomes 0.0.
                                // A missing key makes get throw, which is caught and leaves Gson's
                                // value in place.
                                if (jsonObject1.get("originalPrice") instanceof Double) {
                                    products.get(i).setOriginalPrice(jsonObject1.optDouble("originalPrice"));
                                } else if (jsonObject1.get("originalPrice") instanceof Integer) {
                                    products.get(i).setOriginalPrice(jsonObject1.optInt("originalPrice"));
                                } else {
                                    products.get(i).setOriginalPrice(0.0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A fresh MallV2Adapter replaces whatever the grid showed; a non-200
                        // reply, an empty reply or a failure leaves the grid unchanged.
                        detailAdapter = new MallV2Adapter(getContext(), products);
                        recyclerView.setAdapter(detailAdapter);

                    }

                }

            }

            @Override
            public void onFailure() {
                super.onFailure();
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * When the base class triggers its own refresh, only the two requests are sent again; the
     * refresh layout and the tab pages are not touched.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        getInfo();
        getType();
    }

    /**
     * Serves pages from the list given to setFragments, keeping that list by reference rather than
     * copying it. setFragments must run before the pager asks for a count or an item, or
     * mFragmentList is still null.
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

    @Override
    public boolean setTitleIsShow() {
        return false;
    }
}
