/*
 * Fragment form of the category product list. It takes an int category id through its arguments
 * and pages home/queryProductList in the same way. Page 1 replaces the adapter data, later pages
 * append, and a page shorter than 20 items turns off load-more. Unlike the activity, a failed or
 * non-200 reply only stops the spinner and leaves the current list on screen.
 */
package com.garsario.module_mall.view.type;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garsario.module_mall.R;
import com.garsario.module_mall.adapter.ClassifyDetails;
import com.garsario.module_mall.adapter.DetailAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallTypeClassifyDetailsFM extends BaseFM {

    private DetailAdapter detailAdapter;
    /**
     * Initial empty list handed to the adapter; page 1 replaces the adapter's data.
     */
    private List<ClassifyDetails> detailBeans;
    SmartRefreshLayout smartRefreshLayout;
    RecyclerView recyclerView;

    /**
     * Index 1 holds the last page loaded successfully and index 2 the page size of 20.
     */
    private int[] pageInfo = new int[]{1, 1, 20};
    /**
     * -1 means no category. An id of -1 passed to newInstance cannot be told apart from a missing
     * id, and both show the empty view.
     */
    private int categoryId = -1;


    /**
     * The id travels in the arguments bundle, which Android restores when it recreates the
     * fragment, so loadData can still read it.
     */
    public static MallTypeClassifyDetailsFM newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        MallTypeClassifyDetailsFM fragment = new MallTypeClassifyDetailsFM();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_fm_classify_type_details);
        init();
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after the last successful one. pageInfo[1] changes only on a
                // non-empty success, so a failed load-more retries the same page.
                LoadNetDetail(pageInfo[1] + 1, pageInfo[2]);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh always restarts from page 1.
                LoadNetDetail(1, pageInfo[2]);
            }
        });
        loadData();
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    private void loadData() {
        // getInt returns the -1 default when the key is absent, so a missing id leads to the empty
        // view and no request is sent.
        if (getArguments() == null || (categoryId = getArguments().getInt("id", -1)) == -1) {
            showEmpty();
            return;
        }
        showContent();
        LoadNetDetail(pageInfo[1], pageInfo[2]);
    }

    private void LoadNetDetail(int pageNum, int pageSize) {
        JSONObject data = new JSONObject();
        try {
            data.put("pageNum", pageNum);
            data.put("pageSize", pageSize);
            // The category id is sent as a number here, while the activity sends the intent's
            // string.
            data.put("categoryId", categoryId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query("home/queryProductList", data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The spinner is stopped first on every success; pageNum decides whether the
                // refresh or the load-more indicator ends.
                dismissRefresh(pageNum);
                JSONArray array = response.optJSONArray("data");
                List<ClassifyDetails> details;
                // A non-200 reply, a missing data array or an empty page is ignored, so the list
                // stays as it was.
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
                        // The page is recorded only after the data is applied, so load-more
                        // continues from the page actually shown.
                        pageInfo[1] = pageNum;
                        // Fewer than 20 items marks the last page: 20 items keep load-more on and
                        // 7 turn it off.
                        if (details.size() < 20) {
                            smartRefreshLayout.setEnableLoadMore(false);
                        } else {
                            smartRefreshLayout.setEnableLoadMore(true);
                        }
                    }
                }

            }

            @Override
            public void onFailure() {
                super.onFailure();
                // A network failure only ends the spinner; no failure view is shown and the
                // current list stays.
                dismissRefresh(pageNum);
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
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        detailBeans = new ArrayList<>();
        recyclerView.setAdapter(detailAdapter = new DetailAdapter(getContext(), detailBeans));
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
