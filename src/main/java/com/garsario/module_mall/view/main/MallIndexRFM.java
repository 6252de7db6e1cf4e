/*
 * Shows the mall home screen as a two-column staggered product grid under a header that holds a
 * banner, a category tab strip and shortcut images. The overridden hooks give the list request's
 * path and parameters, turn each response into ClassifyDetails items and bind each item to its
 * cell. The header is filled by two separate requests: home/content for banner pictures and
 * home/productCateList for the tabs. checkTab is the shared state: selecting a tab writes it and
 * calls onRefresh, which sends it as categoryId and fetches the banner again.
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
import com.garsario.lib_comn.tools.UserTools;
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

/**
 * =======================
 * 首页
 * =======================
 */
public class MallIndexRFM extends StaggerRecyclerViewFM<ClassifyDetails> implements View.OnClickListener {

    /**
     * Header view taken from the adapter in initView; headBanner and headTabLayout are found
     * inside it, so all three stay null until bindView has run.
     */
    private View headView;
    private BGABanner headBanner;
    private TabLayout headTabLayout;
    /**
     * Empty means all categories; otherwise it holds the selected category's id as a decimal
     * string.
     */
    private String checkTab = "";//选中的标签

    @Override
    protected void bindView(View view) {
        getTitleView().setContent("示例食品商城");
        getTitleView().setLeftIsShow(false);
        // Two columns, matching the span count of 2 given to the item decoration and the halved
        // image width in bindItemData.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // initView reads the adapter's header view, so it runs last in bindView.
        initView();
    }


    //recyclerView 设置空隙
    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new MallGoodsItemDecoration(getContext(), getResources().getDimension(R.dimen.dp_10), 2);
    }

    //recyclerview 设置  layoutId
    @Override
    protected int setLayoutId() {
        return R.layout.mall_comn_rv;
    }

    //recyclerview 设置头部布局  layoutId
    @Override
    protected int setHeadLayoutId() {
        return R.layout.mall_fm_head;
    }

    //请求参数
    @Override
    protected JSONObject setHttpParams() {
        JSONObject object = new JSONObject();
        try {
            // The null and empty check sends "" instead of passing null, because JSONObject.put
            // with a null value removes the key rather than storing it.
            object.put("categoryId", Util.isEmpty(checkTab) ? "" : checkTab);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    //请求地址
    @Override
    protected String setHttpPath() {
        return "home/queryProductList";
    }

    //处理数据  listBean 转json  请转换成 listBean 类型
    @Override
    protected List<ClassifyDetails> handleHttpData(JSONObject json) {
        List<ClassifyDetails> toList = new ArrayList<>();
        // optInt returns 0 when "code" is missing, so such a response takes the error branch.
        int intCode = json.optInt("code");

        if (intCode == 200) {//请求成功
            JSONArray jsonArray = json.optJSONArray("data");

            // A non-200 code or an absent or empty data array both give back an empty list.
            if (jsonArray != null && jsonArray.length() > 0) {//有数据
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    ClassifyDetails s = new ClassifyDetails();

                    // id, price and vipPrice must hold numeric strings; a missing or non-numeric
                    // value makes the parse throw NumberFormatException, which this method does
                    // not catch.
                    s.setId(Integer.parseInt(jsonObject.optString("id")));
                    s.setPrice(Double.parseDouble(jsonObject.optString("price")));
                    s.setVipPrice(Double.parseDouble(jsonObject.optString("vipPrice")));
                    s.setPic(jsonObject.optString("pic"));
                    s.setName(jsonObject.optString("name"));

                    toList.add(s);

                }
            }

        } else {
            alert(json.optString("msg"));//错误提示
        }

        return toList;
    }

    //recyclerview 设置子  layoutId
    @Override
    protected int setItemLayoutId(int position) {
        return R.layout.mall_item_home_tab_goods;
    }

    //recyclerview 设置子  数据
    @Override
    protected void bindItemData(RecyclerViewHolder holder, int position, ClassifyDetails item) {


        holder.setText(R.id.title, item.getName());//商品名称
        // The double is appended as Java prints it, so 12.5 shows as "¥12.5" and 12 shows as
        // "¥12.0".
        holder.setText(R.id.price, "¥" + item.getPrice());//商品价格
        holder.setText(R.id.pricevip, "¥" + item.getVipPrice());//会员价格
        holder.setText(R.id.hintvip, "会员价");//会员价格


        // The target width is half of the window width minus dp_30; for example a 1080px window
        // with dp_30 resolving to 90px gives (1080 - 90) / 2 = 495px per image.
        BaseImage.getInstance().loadAutoHeight(holder.getView(R.id.image), item.getPic(),
                (int) ((AndroidUtil.getWindowWith() - getActivity().getResources().getDimension(R.dimen.dp_30)) / 2));

        // The lambda captures this item, so each cell opens the detail page with its own id,
        // passed as a string.
        holder.setOnItemClickListener(view -> {

            //跳转到 商品详情页
            ARouter.getInstance().build("/mall/Goodsdetails")
                    .withString("productId", "" + item.getId()).navigation();// 传递ID

        });

    }


    //初始化view
    private void initView() {
        headView = getAdapter().getHeaderView();

        headBanner = headView.findViewById(R.id.headBanner);
        headTabLayout = headView.findViewById(R.id.headTabLayout);

        SimpleDraweeView homeHeadLeft = headView.findViewById(R.id.homeHeadLeft);
        homeHeadLeft.setImageURI("http://images.shop.example/1607432162165.jpg");
        SimpleDraweeView homeHeadRight = headView.findViewById(R.id.homeHeadRight);
        homeHeadRight.setImageURI("http://images.shop.example/1607432123363.jpg");

        // Both header requests are asynchronous, so the click listeners below are attached before
        // either response arrives.
        getHeadInfo();
        getTabType();


        headView.findViewById(R.id.homeVipJoin).setOnClickListener(this);// 加入vip
        headView.findViewById(R.id.homePlayJoin).setOnClickListener(this);
        headView.findViewById(R.id.homeHeadLeft).setOnClickListener(this);// 爽辣爆款点击
        headView.findViewById(R.id.homeHeadRight).setOnClickListener(this);// 爽辣尝鲜点击
        headView.findViewById(R.id.homeCardJoin).setOnClickListener(this);// 加入年卡
    }

    /**
     * 获取头部信息
     */
    private void getHeadInfo() {
        // Only a code of 200 with a non-empty data.advertiseList replaces the banner; any other
        // response leaves the banner as it was, and a non-200 code is only logged.
        HttpGet.getInstance().getHttp("home/content", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                int intCode = json.optInt("code");
                if (intCode == 200) {
                    JSONObject data = json.optJSONObject("data");
                    JSONArray advertiseList = new JSONArray();
                    if (data != null && data.length() > 0) {
                        advertiseList = data.optJSONArray("advertiseList");
                        if (advertiseList != null && advertiseList.length() > 0) {
                            List<Advertise> list = new ArrayList<>();
                            // The same advertiseList is read again from the response, so it has
                            // the same length as the array checked above.
                            JSONArray advertiseList1 = json.optJSONObject("data").optJSONArray("advertiseList");
                            for (int i = 0; i < advertiseList1.length(); i++) {
                                JSONObject jsonObject = advertiseList1.optJSONObject(i);

                                Advertise advertise = new Advertise();
                                advertise.setPic(jsonObject.optString("pic"));

                                list.add(advertise);

                            }
                            setBanner(list);
                        }
                    }

                } else {
                    XLog.d("没有banner");
                }

            }

        });

    }

    /**
     * 设置轮播图样式
     */
    public void setBanner(List<Advertise> list) {

        // Each page looks up its picture by position in the list captured from this call.
        headBanner.setAdapter((BGABanner.Adapter<View, Advertise>) (banner, itemView, model, position) -> {
            SimpleDraweeView contentIv = itemView.findViewById(R.id.sdv_item_fresco_content);
            contentIv.setImageURI(list.get(position).getPic());
        });
        // The adapter and data are set again on each successful header response, so every refresh
        // rebuilds the banner pages.
        headBanner.setData(R.layout.comn_floor_item_banner_no_round, list, null);
    }

    /**
     * 获取标索引
     */
    private void getTabType() {
        HttpGet.getInstance().getHttp("home/productCateList", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                // The loading indicator is dismissed on every successful callback, before the code
                // is checked.
                dismissLoding();// 停止加载
                JSONArray data = json.optJSONArray("data");
                int code = json.optInt("code");
                if (code == 200) {
                    if (data != null && data.length() > 0) {
                        // Gson maps the data array straight into CateListBean objects.
                        List<CateListBean> list = new Gson().fromJson(data.toString(), new TypeToken<List<CateListBean>>() {
                        }.getType());
                        // A placeholder named "全部" with id 0 is put first, so tab k shows server
                        // category k - 1 and tab 0 stands for all categories.
                        CateListBean model = new CateListBean();
                        model.setName("全部");
                        model.setId(0);
                        final List<CateListBean> beans = new ArrayList<>();
                        beans.add(model);
                        for (int i = 0; i < list.size(); i++) {
                            beans.add(list.get(i));
                        }
                        setTabLayout(beans);
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }
        });
    }

    private void setTabLayout(final List<CateListBean> beans) {
        // Old tabs are cleared first so that a repeated category response does not add to the
        // existing tabs.
        headTabLayout.removeAllTabs();
        for (int i = 0; i < beans.size(); i++) {
            headTabLayout.addTab(headTabLayout.newTab());
        }
        for (int i = 0; i < beans.size(); i++) {

            // Tabs are created in one loop and labeled in the next; each index i in beans matches
            // tab i.
            headTabLayout.getTabAt(i).setText(beans.get(i).getName());
        }
        // Unselected text uses text_333 and selected text uses application_color; the indicator is
        // made transparent, so the text color is the only sign of which tab is selected.
        headTabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.text_333), ContextCompat.getColor(getActivity(), R.color.application_color));
        headTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.transparent));

        // The listener is attached after the tabs are added, so the first tab being selected
        // during the build triggers no refresh.
        headTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //选中了tab的逻辑
            if (tab.getPosition() == 0){
                checkTab = "";

            }else {
                // For example, tab 2 reads beans.get(2), the second server category, and stores
                // its id such as 15 as "15".
                checkTab = beans.get(tab.getPosition()).getId()+"";
            }
            // Reloads the list with the new categoryId and fetches the banner again.
            onRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //未选中tab的逻辑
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

        // The activity check skips the refresh when the hint arrives before the fragment is
        // attached.
        if (getUserVisibleHint() && getActivity() != null) {
            onRefresh();
        }
    }

    @Override   //需要重新请求网络的
    public void onStart() {
        super.onStart();
        // Reloads each time the fragment starts, for example on returning from the product detail
        // page.
        if (getActivity() != null) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // After the base refresh, getHeadInfo fetches the banner again, so every refresh path also
        // updates the header.
        super.onRefresh();
        getHeadInfo();
    }

    @Override
    public void onClick(View v) {
        // Both header images open the same route and differ only in the typeTitle and type ("1" or
        // "2") they pass.
        int id = v.getId();
        if (id == R.id.homeVipJoin) {// 加入vip
            ARouter.getInstance().build("/mall/MallHomeVipUI").navigation();
        } else if (id == R.id.homePlayJoin) {
            ARouter.getInstance().build("/mall/MallHomePlayUI").navigation();
        } else if (id == R.id.homeHeadLeft) {// 爽辣爆款
            ARouter.getInstance().build("/mall/MallHotAndNewUI").withString("typeTitle", "爽辣爆款").withString("type", "1").navigation();
        } else if (id == R.id.homeHeadRight) {// 爽辣尝鲜
            ARouter.getInstance().build("/mall/MallHotAndNewUI").withString("typeTitle", "爽辣尝鲜").withString("type", "2").navigation();
        } else if (id == R.id.homeCardJoin) { // 加入年卡
            // The annual card page needs a logged-in user; otherwise the login screen opens
            // instead.
            if (UserTools.getInstance().getIsLogin()) {// 已登录

                ARouter.getInstance().build("/mall/MallHomeCardUI").navigation();
            } else {// 未登录
                ARouter.getInstance().build("/login/LoginUI").navigation();
            }
        }
    }
}
