/*
 * Builds the mall home screen as a vertical list of floors, where each FloorBean1 wraps one item
 * list with an item type and a module key for FloorAdapter. loadNetWorkData reads home/content and
 * builds up to five floors in a fixed order: banner, categories, new products, hot products, then
 * all products. It replaces the adapter data and sets the footer's no-more state from the size of
 * the first page. Load-more asks home/getProductList for page pageInfo[1] + 1 and appends the
 * result to the allProductList floor, and pull-to-refresh resets pageInfo[1] to 1 and reloads
 * home/content. The cart badge is set from UserTools at creation and from EventBus messages, so
 * registration in onCreateBase is paired with unregistration in onDestroy. Scroll distance also
 * fades the title background in.
 */
package com.garsario.module_mall.view.main;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.lib_comn.util.HttpGet;
import com.garsario.lib_comn.view.test.TestView;
import com.garsario.lib_comn.widget.banner.view.BannerBGView;
import com.garsario.module_mall.R;
import com.garsario.module_mall.adapter.FloorAdapter;
import com.garsario.module_mall.model.Advertise;
import com.garsario.module_mall.model.AllProductBean;
import com.garsario.module_mall.model.CategorieBean;
import com.garsario.module_mall.model.FloorBean1;
import com.garsario.module_mall.model.HotProduct;
import com.garsario.module_mall.model.NewProduct;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城首页
 */
public class MallMainFM extends BaseFM implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * onLoadData reads the floors back from the adapter and appends to them, so the adapter's list
     * is the live page state rather than this class's list field.
     */
    private FloorAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Index 1 is the last page shown (home/content's allProductList is page 1) and index 2 is the
     * page size (20), used both as the request size and as the full-page threshold. Index 0 is
     * never read in this class.
     */
    private int[] pageInfo = new int[]{1, 1, 20};//{页码,当前页,每页数据}
    /**
     * Passed only to the adapter's constructor as its starting data. Later refresh and load-more
     * results reach the adapter through setDatas, not through this field.
     */
    private List<FloorBean1> list = new ArrayList<>();
    private LinearLayout title;
    private TextView cartCount;
    /**
     * Running total of every vertical scroll delta since creation. It is not reset on refresh or
     * reload.
     */
    private int scrollY = 0;//滑动距离
    /**
     * Distance in pixels over which the title goes from transparent to opaque. onCreateBase
     * replaces 800 with 200dp in pixels, for example 600 at a density of 3.
     */
    private int scorllHeight = 800;

    @Override
    protected void onCreateBase() {
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.mall_fm_mian);
        scorllHeight = Util.dip2px(getContext(), 200);
        title = (LinearLayout) findViewById(R.id.title);
        // Puts a transparent status-bar-sized view at index 0 of the title layout, so it comes
        // before the title's own children.
        title.addView(StatusBarUtil.createStatusBarView(getActivity(), ContextCompat.getColor(getActivity(), R.color.transparent)), 0);
        cartCount = (TextView) findViewById(R.id.cartCount);
        // initView must run before listener, because listener attaches to smartRefreshLayout and
        // recyclerView, which initView assigns.
        initView();
        listener();

        // Registers before the first load so cart and login events reach onReceiveEvent. onDestroy
        // unregisters.
        EventBusUtils.register(this);
        // Shows the count that UserTools already holds, so the badge is filled before any event
        // arrives.
        refreshCarCount(UserTools.getInstance().getCartSize());
        UserTools.getInstance().cartSize();
        loadNetWorkData();
        //搜索
        findViewById(R.id.titleText).setOnClickListener(v -> ARouter.getInstance().build("/mall/MallSearchUI").navigation());
        //购物车
        findViewById(R.id.mallCart).setOnClickListener(v -> ARouter.getInstance().build("/mall/CartUI").navigation());
        // Debug builds only: adds a 24dp square TestView with a 10dp left margin to the end of the
        // top menu row.
        if (AndroidUtil.isApkInDebug()) {

            TestView testView = new TestView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dip2px(getContext(), 24), Util.dip2px(getContext(), 24));
            layoutParams.leftMargin = Util.dip2px(getContext(), 10);
            testView.setLayoutParams(layoutParams);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.top_meun);
            linearLayout.addView(testView);
        }
    }

    /**
     * 用户购物车商品数量变化接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage eventMessage) {
        // A cart refresh carries the cart count as an Integer payload. A login reloads the whole
        // page from page 1.
        if (eventMessage.getCode() == EventCode.ACTION_REFRESHCRAT) {//购物车数量刷新
            // The payload is unboxed to int, so it must be a non-null Integer.
            refreshCarCount((Integer) eventMessage.getData());
        } else if (eventMessage.getCode() == EventCode.USER_LOGIN) {//刷新数据
            // Resets paging so the next load-more after this reload asks for page 2.
            pageInfo[1] = 1;
            loadNetWorkData();
        }
    }
    /**
     * A count below 1 clears the text and the background and stores tag 0. Any other count is
     * stored as the tag unchanged, while the shown text is capped at 99, so 150 shows "99" but
     * keeps tag 150.
     */
    private void refreshCarCount(int count){
        if (count < 1) {
            cartCount.clearFocus();
            cartCount.setText("");
            cartCount.setBackground(null);
            cartCount.setTag(0);
        } else {
            cartCount.setTag(count);
            cartCount.setBackgroundResource(R.drawable.mall_circle_bg_red);
            if (count > 99) {
                count = 99;
            }
            cartCount.setText(count +"");
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateBase, so this fragment stops receiving events
        // after destruction.
        EventBusUtils.unregister(this);
    }

    /**
     * 刷新加载及滑动监听
     */
    private void listener() {
        // One listener serves both gestures: pulling down reloads the whole page, and pulling up
        // fetches the next page of all products.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                addMoreData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The cart count is requested again together with the page data.
                UserTools.getInstance().cartSize();
                // Must run before loadNetWorkData so paging restarts from the first page that
                // home/content supplies.
                pageInfo[1] = 1;
                loadNetWorkData();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
                super.onScrolled(recyclerView1, dx, dy);
                //滑动叠加的delta值
                scrollY += dy;
                // Multiplies before dividing so integer division keeps precision. With
                // scorllHeight 600 and scrollY 300, 300 * 255 / 600 = 127, about half opacity.
                int scroll = scrollY * 255 / scorllHeight;
                // scrollY can go negative or past scorllHeight, so the ratio is clamped to the 0
                // to 255 alpha range.
                if (scroll <= 0) {
                    title.getBackground().setAlpha(0);
                } else if (scroll >= 255) {
                    title.getBackground().setAlpha(255);
                } else {
                    title.getBackground().setAlpha(scroll);
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    public void onRefreshData(List<FloorBean1> list) {
        // Replaces every floor at once and then ends the pull-to-refresh animation. An empty list
        // clears the screen.
        adapter.setDatas(list);
        smartRefreshLayout.finishRefresh();
    }

    /**
     * 上拉加载更多
     */
    public void onLoadData(List<AllProductBean> list) {
        // An empty or null page marks the footer as having no more data, and the page number stays
        // the same.
        if (list != null && list.size() > 0) {
            //原始数据
            List<FloorBean1> floorBean1s = adapter.getDatas();
            // Every floor whose module is allProductList gets the new items. If home/content
            // produced no such floor, the items are not shown, but the page number still advances.
            for (int i = 0; i < floorBean1s.size(); i++) {
                if (floorBean1s.get(i).getModule().equals("allProductList")) {
                    floorBean1s.get(i).getItemContentList().addAll(list);
                }
            }
            // The page number advances only when a non-empty page was merged, so an empty response
            // asks for the same page again next time.
            pageInfo[1]++;
            // Hands the same mutated list back so the adapter redraws with the appended items.
            adapter.setDatas(floorBean1s);
        } else {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * 添加更多数据
     */
    private void addMoreData() {
        // Builds the paging body: pageNum is the page after the last one shown and pageSize is
        // pageInfo[2].
        JSONObject jsonObject = new JSONObject();
        try {
            // The page after pageInfo[1], which is reset to 1 on refresh and incremented after each
            // non-empty load-more.
            jsonObject.put("pageNum", pageInfo[1] + 1);
            jsonObject.put("pageSize", pageInfo[2]);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request below is still sent.
            e.printStackTrace();
        }
        // Sends the paging body to home/getProductList; the callback parses the data array and
        // merges it into the allProductList floor.
        BaseHttp.getInstance().query("home/getProductList", jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // Stops the load-more animation for any successful reply, whatever its code.
                smartRefreshLayout.finishLoadMore();
                if (object.optInt("code") == 200) {
                    JSONArray array = object.optJSONArray("data");
                    // A missing or empty data array stops here, so the footer's no-more state
                    // stays as it was and paging does not advance.
                    if (array != null && array.length() > 0) {
                        List<AllProductBean> list = getAllProduct(array);
                        if (list.size() > 0) {
                            FloorBean1 floorBean1 = new FloorBean1();
                            floorBean1.setItemType("body");
                            floorBean1.setModule("allProductList");
                            floorBean1.setItemContentList(list);
                        }
                        // Sets the footer state from the page size before onLoadData merges the
                        // items and advances the page.
                        isThereMore(list);
                        onLoadData(list);
                    }
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                // A failed request only stops the animation, so the same page is requested on the
                // next pull-up.
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * 当请求成功时，对得到的数集合长度进行判断
     * 判断是否还能有数据
     */
    private void isThereMore(List<AllProductBean> list) {
        // A page as large as pageInfo[2] may have a successor, so the footer is reset. A shorter
        // page is taken as the last one. With a size of 20, 20 items reset the footer and 13 end
        // paging.
        if (list != null && list.size() >= pageInfo[2]) {
            smartRefreshLayout.resetNoMoreData();
        } else {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * 请求服务器
     */
    public void loadNetWorkData() {
        //最终数据集合
        List<FloorBean1> loadList = new ArrayList<>();
        // Floors are appended in banner, category, new, hot, all-products order, and that becomes
        // their order in the adapter.
        HttpGet.getInstance().getHttp("home/content", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object.optInt("code") == 200) {
                    JSONObject object1 = object.optJSONObject("data");
                    if (object1 != null) {
                        //0、判断广告是否存在
                        JSONArray advertiseList = object1.optJSONArray("advertiseList");
                        // A section becomes a floor only when its array is non-empty and parsing
                        // returns at least one item. Otherwise that floor is left out.
                        if (advertiseList != null && advertiseList.length() > 0) {
                            List<Advertise> list = getbanner(advertiseList);
                            if (list.size() > 0) {
                                FloorBean1 floorBean1 = new FloorBean1();
                                floorBean1.setItemType("topBanner");
                                // The module strings identify floors: onLoadData finds the
                                // all-products floor by the "allProductList" key.
                                floorBean1.setModule("advertiseList");
                                floorBean1.setItemContentList(list);
                                loadList.add(floorBean1);
                            }
                        }
                        //1、判断分类是否存在
                        JSONArray categories = object1.optJSONArray("categories");
                        if (categories != null && categories.length() > 0) {
                            List<CategorieBean> list = getCategorie(categories);
                            if (list.size() > 0) {
                                FloorBean1 floorBean1 = new FloorBean1();
                                floorBean1.setItemType("category");
                                floorBean1.setModule("categories");
                                floorBean1.setItemContentList(list);
                                loadList.add(floorBean1);
                            }
                        }
                        //2、判断新品是否存在
                        JSONArray newlist = object1.optJSONArray("newProductList");
                        if (newlist != null && newlist.length() > 0) {
                            List<NewProduct> list = getNewProduct(newlist);
                            if (list.size() > 0) {
                                FloorBean1 floorBean1 = new FloorBean1();
                                floorBean1.setItemType("body");
                                floorBean1.setModule("newProductList");
                                floorBean1.setItemContentList(list);
                                loadList.add(floorBean1);
                            }
                        }
                        //3、判断热销是否存在
                        JSONArray hotlist = object1.optJSONArray("hotProductList");
                        if (hotlist != null && hotlist.length() > 0) {
                            List<HotProduct> list = getHotProduct(hotlist);
                            if (list.size() > 0) {
                                FloorBean1 floorBean1 = new FloorBean1();
                                floorBean1.setItemType("body");
                                floorBean1.setModule("hotProductList");
                                floorBean1.setItemContentList(list);
                                loadList.add(floorBean1);
                            }
                        }
                        //4、判断所有商品列表是否存在
                        JSONArray allProductList = object1.optJSONArray("allProductList");
                        if (allProductList != null && allProductList.length() > 0) {
                            List<AllProductBean> list = getAllProduct(allProductList);
                            if (list.size() > 0) {
                                FloorBean1 floorBean1 = new FloorBean1();
                                floorBean1.setItemType("body");
                                floorBean1.setModule("allProductList");
                                floorBean1.setItemContentList(list);
                                loadList.add(floorBean1);
                            }
                            // Sets the footer flag from the size of the first page: fewer items
                            // than pageInfo[2] (20) means no more data, and a full page clears
                            // the flag and then calls autoLoadMore().
                            if (list.size() < pageInfo[2]) {
                                smartRefreshLayout.setNoMoreData(true);
                            } else {
                                smartRefreshLayout.setNoMoreData(false);
                                smartRefreshLayout.autoLoadMore();
                            }
                        } else {
                            // Without a first page of all products, the footer's no-more flag is
                            // cleared rather than set.
                            smartRefreshLayout.setNoMoreData(false);
                        }
                        // Runs for every 200 reply that has a data object, even if no floor was
                        // built. In that case the screen is emptied.
                        onRefreshData(loadList);
                    }
                } else {
                    // A non-200 code goes to the failure view and ends the refresh. A 200 reply
                    // with no data object neither updates the list nor calls finishRefresh.
                    smartRefreshLayout.finishRefresh();
                    showLodingFail();
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                // Ends the refresh before the failure view is shown, the same as the non-200 path.
                smartRefreshLayout.finishRefresh();
                showLodingFail();
            }
        });
    }

    /**
     * 商品分类
     */
    private List<CategorieBean> getCategorie(JSONArray list) {
        // Each array element must be a JSON object, since its fields are read straight from
        // optJSONObject's result. Missing keys fall back to the defaults of optString and optInt.
        List<CategorieBean> category = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.optJSONObject(i);
            // The arguments follow the CategorieBean constructor's parameter order.
            category.add(new CategorieBean(object.optString("description"),
                    object.optString("icon"),
                    object.optInt("id"),
                    object.optInt("level"),
                    object.optString("name"),
                    object.optInt("parentId"),
                    object.optInt("productCount"),
                    object.optInt("showStatus"),
                    object.optInt("sort")));
        }
        return category;
    }

    /**
     * 轮播图集合，广告
     */
    private List<Advertise> getbanner(JSONArray list) {
        List<Advertise> category = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.optJSONObject(i);
            // Both branches of the ternary give i % color_2.length, so colors repeat by position.
            // With five colors, banner 7 gets index 2.
            category.add(new Advertise(object.optInt("id"),
                    i > color_2.length - 1 ? color_2[i % color_2.length] : color_2[i],
                    object.optInt("clickCount"),
                    object.optString("detailDesc"),
                    object.optString("name"),
                    object.optString("note"),
                    object.optInt("orderCount"),
                    object.optString("pic"),
                    object.optInt("sort"),
                    object.optInt("status"),
                    object.optString("url")));
        }
        return category;
    }

    // 轮播图背景色
    String[] color_2 = {"#57BF6A", "#C4C4C4", "#1296DB", "#2f8fe5", "#FD3333"};

    /**
     * 所有商品列表
     */
    private List<AllProductBean> getAllProduct(JSONArray list) {
        // Fields are read with optString, optInt and optDouble. A missing numeric price field
        // becomes NaN from optDouble, not 0.
        List<AllProductBean> category = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.optJSONObject(i);
            // The argument order must match the AllProductBean constructor; this is the only
            // parser that passes the promotion time, limit and type fields.
            category.add(new AllProductBean(object.optString("albumPics"),
                    object.optDouble("costPrice"),
                    object.optInt("deleteStatus"),
                    object.optString("description"),
                    object.optString("detailDesc"),
                    object.optString("detailMobileHtml"),
                    object.optString("detailTitle"),
                    object.optInt("id"),
                    object.optString("keywords"),
                    object.optInt("lowStock"),
                    object.optString("name"),
                    object.optInt("newStatus"),
                    object.optDouble("originalPrice"),
                    object.optString("pic"),
                    object.optInt("previewStatus"),
                    object.optDouble("price"),
                    object.optInt("productAttributeCategoryId"),
                    object.optInt("productCategoryId"),
                    object.optString("productSn"),
                    object.optString("promotionEndTime"),
                    object.optInt("promotionPerLimit"),
                    object.optString("promotionStartTime"),
                    object.optInt("promotionType"),
                    object.optInt("publishStatus"),
                    object.optInt("recommandStatus"),
                    object.optInt("sale"),
                    object.optInt("sort"),
                    object.optInt("stock"),
                    object.optDouble("vipPrice"),
                    object.optString("subTitle")));
        }
        return category;
    }

    /**
     * 热销商品
     */

    private List<HotProduct> getHotProduct(JSONArray list) {
        // Reads the same fields as getAllProduct except the promotion fields, in the order the
        // HotProduct constructor takes.
        List<HotProduct> category = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.optJSONObject(i);
            category.add(new HotProduct(object.optString("albumPics"),
                    object.optDouble("costPrice"),
                    object.optInt("deleteStatus"),
                    object.optString("description"),
                    object.optString("detailDesc"),
                    object.optString("detailMobileHtml"),
                    object.optString("detailTitle"),
                    object.optInt("id"),
                    object.optString("keywords"),
                    object.optInt("lowStock"),
                    object.optString("name"),
                    object.optInt("newStatus"),
                    object.optDouble("originalPrice"),
                    object.optString("pic"),
                    object.optInt("previewStatus"),
                    object.optDouble("price"),
                    object.optInt("productAttributeCategoryId"),
                    object.optInt("productCategoryId"),
                    object.optString("productSn"),
                    object.optInt("publishStatus"),
                    object.optInt("recommandStatus"),
                    object.optInt("sale"),
                    object.optInt("sort"),
                    object.optInt("stock"),
                    object.optDouble("vipPrice"),
                    object.optString("subTitle")));
        }
        return category;
    }

    /**
     * 谁新来了
     */
    private List<NewProduct> getNewProduct(JSONArray list) {
        // Reads the same fields as getHotProduct, plus a favorite flag read with optBoolean before
        // subTitle.
        List<NewProduct> category = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.optJSONObject(i);
            category.add(new NewProduct(object.optString("albumPics"),
                    object.optDouble("costPrice"),
                    object.optInt("deleteStatus"),
                    object.optString("description"),
                    object.optString("detailDesc"),
                    object.optString("detailMobileHtml"),
                    object.optString("detailTitle"),
                    object.optInt("id"),
                    object.optString("keywords"),
                    object.optInt("lowStock"),
                    object.optString("name"),
                    object.optInt("newStatus"),
                    object.optDouble("originalPrice"),
                    object.optString("pic"),
                    object.optInt("previewStatus"),
                    object.optDouble("price"),
                    object.optInt("productAttributeCategoryId"),
                    object.optInt("productCategoryId"),
                    object.optString("productSn"),
                    object.optInt("publishStatus"),
                    object.optInt("recommandStatus"),
                    object.optInt("sale"),
                    object.optInt("sort"),
                    object.optInt("stock"),
                    object.optDouble("vipPrice"),
                    object.optBoolean("favorite"),
                    object.optString("subTitle")));
        }
        return category;
    }

    private void initView() {
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.sm);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The adapter gets the RecyclerView and, below, the banner background view that it changes
        // as banners move.
        adapter = new FloorAdapter(getActivity(), list, recyclerView);
        adapter.setTransformBg((BannerBGView) findViewById(R.id.bgView));
        // A plain vertical list: each floor is one adapter row type chosen by its item type.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }


    /**
     * Returns false for BaseFM's title flag; this fragment builds its own title bar inside the
     * title layout.
     */
    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        getUserVisibleHint();
    }
}
