/*
 * Loads pages of 20 from home/queryProductList into a two-column grid. It loads the first page on
 * start, on pull-to-refresh and on retry after a failed first load, and page pageNum + 1 on
 * load-more. Each success either replaces the adapter's list (page 1) or appends to it, then
 * records the page as pageNum and enables load-more only when a full page arrived. Because pageNum
 * advances only after a page arrives, a failed load-more asks for the same page again next time.
 */
package com.garsario.module_mall.view.search;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garsario.module_mall.R;
import com.garsario.module_mall.adapter.ShopSearchAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果：按关键字（extra "keyword"，空则全部商品）分页列出商品，点击进入商品详情
 */
@Route(path = "/mall/search")
public class MallSearchUI extends BaseUI {
    private SmartRefreshLayout smartRefreshLayout;
    private ShopSearchAdapter mAdapter;
    private String keyword;
    /**
     * Last page loaded successfully; it is 1 before any response.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_ui_search_result);
        keyword = getIntent().getStringExtra("keyword");
        getTitleView().setContent(TextUtils.isEmpty(keyword) ? "全部商品" : keyword);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(mAdapter = new ShopSearchAdapter(this, new ArrayList<>()));
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                search(pageNum + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                search(1);
            }
        });
        showLoding();
        // The first request runs under the loading cover, which dismissLoding removes on success.
        search(1);
    }

    /**
     * Retry from the failure screen that a failed first page puts up.
     */
    @Override
    protected void showLodingFailCallMethod() {
        showLoding();
        search(1);
    }

    private void search(int page) {
        JSONObject params = new JSONObject();
        try {
            // A missing keyword is sent as an empty string, the same case the title shows as all
            // products.
            params.put("keyword", keyword == null ? "" : keyword);
            params.put("pageNum", page);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query("home/queryProductList", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                dismissLoding();
                // Stops the indicator this request belongs to before the result is checked, so a
                // spinner does not keep running after an error response.
                if (page == 1) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
                JSONArray data = json.optJSONArray("data");
                // A non-200 code or a missing data array shows the server's message and leaves the
                // list and pageNum unchanged.
                if (json.optInt("code") != 200 || data == null) {
                    alert(json.optString("message"));
                    return;
                }
                List<ShopSearchDetail> list = new Gson().fromJson(data.toString(), new TypeToken<List<ShopSearchDetail>>() {
                }.getType());
                if (page == 1) {
                    mAdapter.setDatas(list);
                } else {
                    // Appends in place to the list the adapter holds.
                    mAdapter.getDatas().addAll(list);
                }
                pageNum = page;
                // A short page ends paging: with pageSize 20, a page of 20 items keeps load-more
                // on, and a page of 13 turns it off.
                smartRefreshLayout.setEnableLoadMore(list.size() >= pageSize);
                // The empty background shows only when the combined list has no items.
                findViewById(R.id.recyclerViewBg).setVisibility(mAdapter.getDatas().size() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFail() {
                // Only a failed first page brings up the failure screen; a failed later page keeps
                // the items already shown.
                if (page == 1) {
                    smartRefreshLayout.finishRefresh();
                    showLodingFailCall();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * 搜索到的一个商品
     */
    public static class ShopSearchDetail {
        /**
         * Filled from each element of the data array by field name; price stays a String as sent.
         */
        private String productId;
        private String name;
        private String price;
        private String picture;

        public String getProductId() {
            return productId;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getPicture() {
            return picture;
        }
    }
}
