/*
 * Builds the mall home page: a two-column staggered product grid under a header with a banner
 * carousel, two promo images, category tabs and three entry buttons. The overridden hooks return
 * the request path, params, parsed items and item binding for the grid, and bindView wires the
 * header once through initView. Choosing a tab stores its id in checkTab, which setHttpParams
 * sends as categoryId, and calls onRefresh, which runs the parent refresh and refetches the banner
 * list. The promo images open the hot or new product list by passing type "1" or "2", and the card
 * button opens its page only for a logged-in user, otherwise the login page.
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
import com.garsario.lib_comn.model.BannerList;
import com.garsario.lib_comn.mvpBase.activity.StaggerRecyclerViewFM;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.lib_comn.util.HttpGet;
import com.garsario.lib_comn.util.XLog;
import com.garsario.lib_comn.widget.banner.BGABanner;
import com.garsario.module_mall.R;
import com.garsario.module_mall.adapter.ClassifyDetails;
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

public class MallIndexR2FM extends StaggerRecyclerViewFM<ClassifyDetails> implements View.OnClickListener {

    private BGABanner headBanner;
    private TabLayout headTabLayout;
    private View headView;
    /**
     * Id of the selected category as text; empty for the first, all-categories tab.
     */
    private String checkTab = "";

    @Override
    protected void bindView(View view) {
        getTitleView().setContent("示例商城");
        getTitleView().setLeftIsShow(false);
        // Two vertical columns, matching the half-width images sized in bindItemData.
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
            // categoryId is always present: an empty string for the all tab, or e.g. "9" after
            // picking the tab of category 9.
            object.put("categoryId", Util.isEmpty(checkTab) ? "" : checkTab);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected List<ClassifyDetails> handleHttpData(JSONObject response) {
        List<ClassifyDetails> mList = new ArrayList<>();
        // A code other than 200 shows the server's msg and yields an empty list; an empty or
        // missing data array also yields an empty list, with no message.
        if (response.optInt("code") == 200) {
            JSONArray jsonArray = response.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    ClassifyDetails bean = new ClassifyDetails();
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
        // Prices are doubles joined to text, so 8 shows as ¥8.0.
        holder.setText(R.id.price, "¥" + bean.getPrice());
        holder.setText(R.id.pricevip, "¥" + bean.getVipPrice());
        holder.setText(R.id.hintvip, "会员价");

        //平均宽度
        double tempImgWidth = AndroidUtil.getWindowWith() - getActivity().getResources().getDimension(R.dimen.dp_30);
        // Half of the window width minus dp_30 per image; a 720 px window with dp_30 at 60 px
        // gives (720 - 60) / 2 = 330 px as the width passed to loadAutoHeight.
        BaseImage.getInstance().loadAutoHeight((SimpleDraweeView) holder.getView(R.id.image), bean.getPic(), (int) (tempImgWidth / 2));

        // The product id goes to the detail route as text, e.g. 42 becomes "42".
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
        // The header view comes from the adapter, so the adapter must already hold it when
        // bindView runs.
        headView = getAdapter().getHeaderView();
        headBanner = headView.findViewById(R.id.headBanner);
        headTabLayout = headView.findViewById(R.id.headTabLayout);
        ((SimpleDraweeView) headView.findViewById(R.id.homeHeadLeft)).setImageURI("http://img.shop.example/1607432162165.jpg");
        ((SimpleDraweeView) headView.findViewById(R.id.homeHeadRight)).setImageURI("http://img.shop.example/1607432123363.jpg");
        // The banner is fetched here and again on every onRefresh; the tabs load only once, here.
        getHeadInfo();
        getTabType();
        headView.findViewById(R.id.homeVipJoin).setOnClickListener(this);
        headView.findViewById(R.id.homePlayJoin).setOnClickListener(this);
        // Five header views share onClick, which tells them apart by view id.
        headView.findViewById(R.id.homeHeadLeft).setOnClickListener(this);
        headView.findViewById(R.id.homeHeadRight).setOnClickListener(this);
        headView.findViewById(R.id.homeCardJoin).setOnClickListener(this);
    }


    /**
     * 首页广告栏轮播
     */
    private void getHeadInfo() {

        HttpGet.getInstance().getHttp("home/getBannerList", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Gson maps each element of data to a BannerList; only a 200 reply with a
                // non-empty array replaces the banner, otherwise the old one stays.
                if (response.optInt("code") == 200) {
                    JSONArray objectHead = response.optJSONArray("data");
                    if (objectHead != null && objectHead.length() > 0) {
                        List<BannerList> mList = new Gson().fromJson(objectHead.toString(), new TypeToken<List<BannerList>>() {
                        }.getType());
                        if (mList != null) {
                            setBanner(mList);
                        }
                    }
                } else {
                    XLog.d("没有banner");
                }
            }
        });
    }

    public void setBanner(List<BannerList> urlList) {
        // The binder uses the model the banner passes for this position and shows its image url.
        headBanner.setAdapter((BGABanner.Adapter<View, BannerList>) (BGABanner banner, View itemView, BannerList model, int position) -> {
            SimpleDraweeView image = (SimpleDraweeView) itemView.findViewById(R.id.sdv_item_fresco_content);
            image.setImageURI(model.getImageUrl());
        });
        headBanner.setData(R.layout.comn_floor_item_banner_no_round, urlList, null);
    }


    //商品分类
    private void getTabType() {
        HttpGet.getInstance().getHttp("home/getProductCateList", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The loading indicator clears on any response; a list of categories becomes the
                // tabs, after a first "全部" tab.
                dismissLoding();
                JSONArray data = response.optJSONArray("data");
                if (response.optInt("code") == 200 && data != null && data.length() > 0) {
                    List<CateListBean> beans = new Gson().fromJson(data.toString(), new TypeToken<List<CateListBean>>() {
                    }.getType());
                    CateListBean all = new CateListBean();
                    all.setName("全部");
                    // The all tab is inserted at index 0 with no id set, so tab index i matches
                    // beans index i; its id is never read, because position 0 clears the filter.
                    beans.add(0, all);
                    setTabLayout(beans);
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();

            }
        });
    }


    private void setTabLayout(List<CateListBean> beans) {
        // Clearing first means a repeated call rebuilds the row rather than appending to it.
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

        headTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    checkTab = "";
                } else {
                    // For example, position 1 in [全部, A(id 7), B(id 9)] sets checkTab to "7".
                    checkTab = "" + beans.get(tab.getPosition()).getId();
                }
                // The filter changed, so the grid and banner reload with the new categoryId.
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
        // The hint may arrive before the fragment is attached, when getActivity() is null, so both
        // conditions must hold before refreshing.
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
        super.onRefresh();
        // Parent refresh first, then the banner list is fetched again; tabs stay as built.
        getHeadInfo();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.homeVipJoin) { //vip
            ARouter.getInstance().build("/mall/MallHomeVipUI").navigation();
        } else if (id == R.id.homePlayJoin) {    //play
            ARouter.getInstance().build("/mall/MallHomePlayUI").navigation();
        } else if (id == R.id.homeHeadLeft) {     //热门商品
            // Both promo images open the same list page: type "1" makes it read hotProductList and
            // "2" newProductList, and typeTitle becomes its title.
            ARouter.getInstance().build("/mall/MallHotAndNewUI")
                    .withString("typeTitle", "爽辣爆款")
                    .withString("type", "1")
                    .navigation();
        } else if (id == R.id.homeHeadRight) {    //新品推荐
            ARouter.getInstance().build("/mall/MallHotAndNewUI")
                    .withString("typeTitle", "爽辣尝鲜")
                    .withString("type", "2")
                    .navigation();
        } else if (id == R.id.homeCardJoin) {    //卡券
            // The card page needs a logged-in user; anyone else is sent to the login route
            // instead.
            if (UserTools.getInstance().getIsLogin()) {
                ARouter.getInstance().build("/mall/MallHomeCardUI").navigation();
            } else {
                ARouter.getInstance().build("/login/LoginUI").navigation();
            }
        }
    }
}
