/*
 * Lists the products of the category named by the intent extras "id" and "title" in a vertical
 * list with pull-to-refresh and load-more. LoadNetDetail posts pageNum, pageSize and categoryId to
 * home/queryProductList. Its callback replaces the adapter data for page 1, appends for later
 * pages, and records the page reached in pageInfo. A first-page failure shows the base failure
 * view, and its retry reloads page 1.
 */
package com.garsario.module_mall.view.type;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garsario.module_mall.R;
import com.garsario.module_mall.adapter.ClassifyDetails;
import com.garsario.module_mall.adapter.DetailAdapter;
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

@Route(path = "/mall/MallTypeClassListUI")
public class MallTypeClassListUI extends BaseUI {
    SmartRefreshLayout smartRefreshLayout;
    RecyclerView recyclerView;
    private DetailAdapter detailAdapter;
    private List<ClassifyDetails> detailBeans = null;
    /**
     * Index 1 holds the last page loaded successfully and index 2 the page size of 20.
     */
    private int[] pageInfo = new int[]{1, 1, 20};
    /**
     * Filled from the intent inside loadData's check; when it is null or empty, the empty view
     * shows and no request is sent.
     */
    private String categoryId;
    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_fm_classify_type_details);
        init();
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after the last successful one. pageInfo[1] advances only on a
                // non-empty success, so a failed load-more retries the same page.
                LoadNetDetail(pageInfo[1] + 1, pageInfo[2]);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads page 1, whose result replaces the whole list through setDatas.
                LoadNetDetail(1, pageInfo[2]);
            }
        });
        loadData();
    }
    @Override
    public boolean setTitleIsShow() {
        return true;
    }

    @Override
    public void showLodingFailCallMethod() {
        super.showLodingFailCallMethod();
        // A retry from the failure view starts over from page 1.
        pageInfo[1] = 1;
        LoadNetDetail(pageInfo[1], pageInfo[2]);
    }
    private void loadData() {
        // getStringExtra returns null for a missing extra, and TextUtils.isEmpty treats null as
        // empty.
        if (getIntent() == null || TextUtils.isEmpty(categoryId = getIntent().getStringExtra("id"))) {
            showEmpty();
            return;
        }
        getTitleView().setContent(getIntent().getStringExtra("title"));
        getTitleView().setLeftOnclickListener(view -> finish());
        showContent();
        LoadNetDetail(pageInfo[1], pageInfo[2]);
    }

    private void LoadNetDetail(int pageNum, int pageSize) {
        JSONObject data = new JSONObject();
        try {
            data.put("pageNum", pageNum);
            data.put("pageSize", pageSize);
            data.put("categoryId", categoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query("home/queryProductList", data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The spinner is stopped before anything else, on every outcome; pageNum decides
                // whether the refresh or the load-more indicator ends.
                dismissRefresh(pageNum);
                JSONArray array = response.optJSONArray("data");
                List<ClassifyDetails> details;
                // Only code 200 with a data array is parsed; anything else on page 1 shows the
                // failure view.
                if(response.optInt("code")==200 && array != null){
                    Gson gson = new Gson();
                    details = gson.fromJson(array.toString(), new TypeToken<List<ClassifyDetails>>() {
                    }.getType());
                    if (details != null && details.size() > 0) {
                        // Gson keeps the array order, so index i matches array index i. A floating
                        // or integer originalPrice is copied as a double, any other type becomes
                        // 0.00, and a missing key throws, is caught, and keeps the value Gson set.
                        for (int i = 0; i < details.size(); i++) {
                            JSONObject object = array.optJSONObject(i);

                            try {
                                if (object.get("originalPrice") instanceof Double) {
                                    details.get(i).setOriginalPrice(object.optDouble("originalPrice"));
                                } else if (object.get("originalPrice") instanceof Integer) {
                                    details.get(i).setOriginalPrice(object.optInt("originalPrice"));
                                } else {
                                    details.get(i).setOriginalPrice(0.00);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (pageNum == 1) {
                            detailAdapter.setDatas(details);
                        } else {
                            detailAdapter.getDatas().addAll(details);
                            detailAdapter.notifyDataSetChanged();
                        }
                        pageInfo[1] = pageNum;
                        // A page shorter than 20 items is taken as the last one. For example, 20
                        // items keep load-more on and 7 items turn it off.
                        if (details.size() < 20) {
                            smartRefreshLayout.setEnableLoadMore(false);
                        } else {
                            smartRefreshLayout.setEnableLoadMore(true);
                        }
                    }else{
                        // An empty later page leaves the list and the load-more state unchanged.
                        if(pageNum == 1){
                            showLodingFailCall();
                        }
                    }
                }else{
                    if(pageNum == 1){
                        showLodingFailCall();
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                dismissRefresh(pageNum);
                if (pageNum == 1) {
                    showLodingFailCall();
                }
            }
        });
    }

    private void dismissRefresh(int pageNum) {
        if (pageNum == 1) {
            smartRefreshLayout.finishRefresh();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }
    private void init() {
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(MallTypeClassListUI.this));
        detailBeans = new ArrayList<>();
        // The adapter starts with the empty detailBeans list, and page 1 then replaces its data.
        detailAdapter = new DetailAdapter(MallTypeClassListUI.this, detailBeans);
        recyclerView.setAdapter(detailAdapter);
    }
    /**
     * Hides the list and shows the background view used when there is no category to load.
     */
    private void showEmpty() {
        smartRefreshLayout.setVisibility(View.GONE);
        findViewById(R.id.recyclerViewBg).setVisibility(View.VISIBLE);
    }
    private void showContent() {
        findViewById(R.id.recyclerViewBg).setVisibility(View.GONE);
        smartRefreshLayout.setVisibility(View.VISIBLE);
    }
}
