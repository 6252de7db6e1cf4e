/*
 * Shows a two-column staggered grid of products under a header holding a banner carousel, two
 * fixed images, a row of category tabs and two entry buttons. The overridden hooks return the
 * request path, its params, the parsed items, the item layout and the item binding, while bindView
 * builds the header once through initView. Picking a tab stores its category id in checkTab, which
 * setHttpParams reads, and then calls onRefresh. onRefresh, onStart and a visible hint each run
 * the parent refresh and then refetch the banner. Tapping a product opens the goods detail route
 * with its id.
 */
package com.garsario.module_mall.view.main;

import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_common_ui.recyclerview.MallGoodsItemDecoration;
import com.garsario.lib_comn.mvpBase.activity.StaggerRecyclerViewFM;
import com.garsario.lib_comn.util.HttpGet;
import com.garsario.lib_comn.util.XLog;
import com.garsario.lib_comn.widget.banner.BGABanner;
import com.garsario.module_mall.R;
import com.garsario.module_mall.adapter.ClassifyDetails;
import com.garsario.module_mall.model.Advertise;
import com.garsario.module_mall.model.CateListBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.Util;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallHotAndNewRFM extends StaggerRecyclerViewFM<ClassifyDetails> implements View.OnClickListener {

    private BGABanner headBanner;
    private TabLayout headTabLayout;
    private View headView;
    /**
     * Category id of the selected tab, as text; empty means the first, all-categories tab, so no
     * category filter is chosen.
     */
    private String checkTab = "";

    @Override
    protected void bindView(View view) {
        getTitleView().setContent("xxxxxxxxxx");
        getTitleView().setLeftIsShow(false);
        // Two vertical columns, matching the half-width images that bindItemData sizes.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        initView();
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new MallGoodsItemDecoration(getContext(), getResources().getDimension(R.dimen.dp_10), 2);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.mall_comn_rv;
    }


    @Override
    protected int setHeadLayoutId() {
        return R.layout.mall_fm_head;
    }

    @Override
    protected String setHttpPath() {
        return "home/queryProductList";
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject object = new JSONObject();
        try {
            // The key is always sent: for the all tab it goes out as an empty string rather than
            // being left out, and after picking a tab whose id is 9 the params become
            // {"categoryId":"9"}.
            object.put("categoryId", Util.isEmpty(checkTab) ? "" : checkTab);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected List<ClassifyDetails> handleHttpData(JSONObject response) {
        List<ClassifyDetails> mList = new ArrayList<>();
        // A code other than 200 shows the server's msg and returns an empty list; a 200 with a
        // missing or empty data array also returns an empty list, with no message.
        if (response.optInt("code") == 200) {
            JSONArray jsonArray = response.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    ClassifyDetails bean = new ClassifyDetails();
                    // id and prices go through parseInt/parseDouble on optString. A missing key
                    // gives "", which throws NumberFormatException and stops the whole parse, not
                    // just one item.
                    bean.setId(Integer.parseInt(object.optString("id")));
                    bean.setPrice(Double.parseDouble(object.optString("price")));
                    bean.setVipPrice(Double.parseDouble(object.optString("vipPrice")));
                    bean.setPic(object.optString("pic"));
                    bean.setName(object.optString("name"));
                    mList.add(bean);
                }
            }
        } else {
            alert(response.optString("msg"));
        }
        return mList;
    }


    @Override
    protected int setItemLayoutId(int type) {
        return R.layout.mall_item_home_tab_goods;
    }

    @Override
    protected void bindItemData(final RecyclerViewHolder holder, int i, final ClassifyDetails bean) {
        holder.setText(R.id.title, bean.getName());
        // Prices are doubles joined to text, so 12.5 shows as ¥12.5 and 12 shows as ¥12.0.
        holder.setText(R.id.price, "¥" + bean.getPrice());
        holder.setText(R.id.pricevip, "¥" + bean.getVipPrice());
        holder.setText(R.id.hintvip, "会员价");

        //平均宽度
        double tempImgWidth = AndroidUtil.getWindowWith() - getActivity().getResources().getDimension(R.dimen.dp_30);
        // Each image gets half of the window width minus dp_30, one half per column; with a 1080
        // px window and dp_30 at 90 px this is (1080 - 90) / 2 = 495 px, and loadAutoHeight is
        // given that width.
        BaseImage.getInstance().loadAutoHeight((SimpleDraweeView) holder.getView(R.id.image), bean.getPic(), (int) (tempImgWidth / 2));

        // The id is sent as text, so id 42 goes out as productId "42".
        holder.setOnItemClickListener(v -> {
            ARouter.getInstance().build("/mall/Goodsdetails")
                    .withString("productId", (bean.getId()+""))
                    .navigation();
        });
    }

    /**
     * 初始化头部
     */
    private void initView() {
        // The header view comes from the base adapter, so it must already exist when bindView
        // runs.
        headView = getAdapter().getHeaderView();
        headBanner = headView.findViewById(R.id.headBanner);
        headTabLayout = headView.findViewById(R.id.headTabLayout);
        ((SimpleDraweeView) headView.findViewById(R.id.homeHeadLeft)).setImageURI("http://img.shop.example/1607432162165.jpg");
        ((SimpleDraweeView) headView.findViewById(R.id.homeHeadRight)).setImageURI("http://img.shop.example/1607432123363.jpg");
        // Banner and tabs both load here, but only the banner is fetched again on each onRefresh;
        // the tabs load this once.
        getHeadInfo();
        getTabType();
        // Both entry buttons share onClick, which tells them apart by view id.
        headView.findViewById(R.id.homeVipJoin).setOnClickListener(this);
        headView.findViewById(R.id.homePlayJoin).setOnClickListener(this);
    }


    /**
     * 首页广告栏轮播
     */
    private void getHeadInfo() {
        HttpGet.getInstance().getHttp("home/content", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Only a 200 reply whose data holds a non-empty advertiseList reaches setBanner;
                // any other reply leaves the current banner as it is. Each advertisement keeps
                // only its pic field.
                if (response.optInt("code") == 200) {
                    JSONObject objectHead = response.optJSONObject("data");
                    JSONArray jsonArrayBanner = new JSONArray();
                    if (objectHead != null && objectHead.length() > 0) {
                        jsonArrayBanner = objectHead.optJSONArray("advertiseList");
                        if (jsonArrayBanner != null && jsonArrayBanner.length() > 0) {
                            List<Advertise> mList = new ArrayList<>();
                            JSONArray jsonArray = response.optJSONObject("data").optJSONArray("advertiseList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                Advertise bean = new Advertise();
                                bean.setPic(object.optString("pic"));
                                mList.add(bean);
                            }
                            setBanner(mList);
                        }
                    }
                } else {
                    XLog.d("没有banner");
                }
            }
        });
    }

    public void setBanner(List<Advertise> urlList) {
        // The binder reads the picture from urlList by position rather than from model, so it
        // relies on banner positions matching the list given to setData below.
        headBanner.setAdapter((BGABanner.Adapter<View, Advertise>) (BGABanner banner, View itemView, Advertise model, int position) -> {
            SimpleDraweeView image = (SimpleDraweeView) itemView.findViewById(R.id.sdv_item_fresco_content);
            image.setImageURI(urlList.get(position).getPic());
        });
        headBanner.setData(R.layout.comn_floor_item_banner_no_round, urlList, null);
    }


    //商品分类
    private void getTabType() {
        HttpGet.getInstance().getHttp("home/productCateList", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The loading indicator is cleared on every successful reply, before the code is
                // checked.
                dismissLoding();
                JSONArray jsonArray = response.optJSONArray("data");
                // A reply that lands after the page was left builds no tabs.
                if (response.optInt("code") == 200 && getActivity() != null) {
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<CateListBean> mList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CateListBean>>() {
                        }.getType());
                        // A first tab with id 0 is put before the server categories, so tab index
                        // i maps to beanList index i; with server categories A and B the tabs read
                        // 全部, A, B.
                        CateListBean cateList = new CateListBean();
                        cateList.setName("全部");
                        cateList.setId(0);
                        List<CateListBean> beanList = new ArrayList<>();
                        beanList.add(cateList);
                        for (int i = 0; i < mList.size(); i++) {
                            beanList.add(mList.get(i));
                        }
                        setTabLayout(beanList);
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();

            }
        });
    }


    private void setTabLayout(List<CateListBean> beans) {
        // Old tabs are cleared first, so a second call rebuilds the row instead of appending to
        // it.
        headTabLayout.removeAllTabs();
        for (int i = 0; i < beans.size(); i++) {
            headTabLayout.addTab(headTabLayout.newTab());
        }
        for (int i = 0; i < beans.size(); i++) {
            headTabLayout.getTabAt(i).setText(beans.get(i).getName());
        }
        //设置文字选择效果
        headTabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.text_333), ContextCompat.getColor(getActivity(), R.color.application_color));
        //设置下划线
        headTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.transparent));

        // The listener captures beans, so a tab position is looked up in the same list the tabs
        // were built from.
        headTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 clears the filter; any other position uses that category's id, e.g.
                // position 2 in [全部, A(id 7), B(id 9)] sets checkTab to "9".
                if (tab.getPosition() == 0) {
                    checkTab = "";
                } else {
                    checkTab = "" + beans.get(tab.getPosition()).getId();
                }
                // The filter has just changed, so the list and banner reload with the new
                // categoryId.
                onRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the fragment is attached, when getActivity() is null, so the
        // refresh waits for both visibility and an activity.
        if (getUserVisibleHint() && getActivity() != null) {
            onRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Parent refresh first, then the banner is refetched; the tab row is left as it is.
        super.onRefresh();
        getHeadInfo();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button opens its own route; other ids do nothing.
        if (id == R.id.homeVipJoin) { //vip
            ARouter.getInstance().build("/mall/MallHomeVipUI").navigation();
        } else if (id == R.id.homePlayJoin) {    //play
            ARouter.getInstance().build("/mall/MallHomePlayUI").navigation();
        }
    }
}
