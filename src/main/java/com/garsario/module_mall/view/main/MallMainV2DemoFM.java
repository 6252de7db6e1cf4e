/*
 * Shows one category's products in a two-column staggered grid, as one page of the home tabs. The
 * category id arrives in the arguments under "id". onCreateView sets up the grid with an empty
 * adapter, then calls loadData, which requests a page of "home/queryProductList" unless the id is
 * missing. A page-1 reply replaces the adapter's data, a later page is appended, and pageInfo
 * moves only after a non-empty reply. The parent's pull-up calls onLoadMore, which only closes the
 * footer.
 */
package com.garsario.module_mall.view.main;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsario.lib_common_ui.recyclerview.MallGoodsItemDecoration;
import com.garsario.lib_comn.util.XLog;
import com.garsario.module_mall.R;
import com.garsario.module_mall.adapter.ClassifyDetails;
import com.garsario.module_mall.adapter.MallV2Adapter;
import com.garsario.module_mall.model.CategorieBean;
import com.garsario.module_mall.view.type.MallTypeClassifyFM;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页加载布局     --> 首页列表Fragment
 */
public class MallMainV2DemoFM extends RxFragment {
    private View view;

    private RecyclerView recyclerView;
    private List<ClassifyDetails> detailBeans;
    private MallV2Adapter detailAdapter;
    /**
     * Index 1 holds the page last loaded and index 2 the page size; loadData requests pageInfo[1]
     * with pageInfo[2], which is page 1 of 20 at the start.
     */
    private int[] pageInfo = new int[]{1, 1, 20};
    /**
     * -1 marks an id absent from the arguments; 0 is sent as an empty categoryId.
     */
    private int categoryId = -1;

    /**
     * Builds a MallTypeClassifyFM, not this class, carrying info as a Serializable under "info"; a
     * null info leaves the bundle empty.
     */
    public static MallTypeClassifyFM newInstance(CategorieBean info) {
        Bundle bundle = new Bundle();
        if (info != null) {
            bundle.putSerializable("info", info);
        }
        MallTypeClassifyFM fragment = new MallTypeClassifyFM();
        fragment.setArguments(bundle);
        return fragment;
    }

    public MallMainV2DemoFM() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mall_comn_item_v2_4_item, container, false);

        // Must follow the inflate, because the local findViewById searches view, which is null
        // until then.
        recyclerView = findViewById(R.id.recyclerView);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new MallGoodsItemDecoration(getContext(), 10, 2));

        detailBeans = new ArrayList<>();

        // The adapter starts on an empty list so the grid has something to bind before the first
        // reply; later replies fill this same adapter.
        recyclerView.setAdapter(detailAdapter = new MallV2Adapter(getContext(), detailBeans));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                int[] into = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(into);
                // The array has one slot per column. When scrolling stops with item 1 fully
                // visible at the top of either column, span assignments are discarded and the
                // layout is redone, closing the gaps GAP_HANDLING_NONE can leave near the top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (into[0] == 1 || into[1] == 1)) {
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });
        loadData();
        return view;
    }

    /**
     * Only schedules the footer to close after 5000 ms; no further page is requested here.
     */
    public void onLoadMore(SmartRefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore(5000);

    }

    public void onRefresh() {
        XLog.e("xxxx", "xxxxxxxxxxxx");
    }

    /**
     * Searches the inflated root; a call before onCreateView has inflated it throws a
     * NullPointerException because view is still null.
     */
    public <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    public static MallMainV2DemoFM newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        MallMainV2DemoFM fragment = new MallMainV2DemoFM();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A missing arguments bundle or a missing key leaves -1, which shows the empty state instead
     * of sending a request.
     */
    private void loadData() {
        if (getArguments() != null) {
            categoryId = getArguments().getInt("id", -1);
        }

        if (categoryId != -1) {
            showContent();
            LoadNetDetail(pageInfo[1], pageInfo[2]);
        } else {
            showEmpty();
        }
    }

    /**
     * 按分类分页请求商品
     *
     * @param page     页码
     * @param pageSize 每页数量
     */
    private void LoadNetDetail(int page, int pageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", page);
            jsonObject.put("pageSize", pageSize);
            // Id 0 is sent as an empty string. For example, page 1 for id 0 sends pageNum 1,
            // pageSize 20 and categoryId "", while id 5 sends categoryId 5.
            jsonObject.put("categoryId", categoryId == 0 ? "" : categoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query("home/queryProductList", jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Runs first, on success and on failure alike, with the page that was asked for.
                dismissRefresh(page);
                JSONArray data = response.optJSONArray("data");
                if (response.optInt("code") == 200 && data != null) {

                    Gson gson = new Gson();
                    List<ClassifyDetails> products = gson.fromJson(data.toString(), new TypeToken<List<ClassifyDetails>>() {
                    }.getType());

                    if (products != null && products.size() > 0) {

                        for (int i = 0; i < products.size(); i++) {
                            JSONObject jsonObject1 = data.optJSONObject(i);

                            try {
                                // originalPrice is rebuilt from the raw JSON: a Double is kept, an
                                // Integer is widened, and any other type becomes 0.0. A missing
                                // key throws inside get, and the catch leaves Gson's value in
                                // place.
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

                        // Page 1 replaces the adapter data and detailBeans; a later page is
                        // appended to the adapter's own list and redrawn, so a second page of 20
                        // after a first of 20 shows 40 items.
                        if (page == 1) {
                            detailAdapter.setDatas(products);
                            detailBeans = products;

                        } else {
                            detailAdapter.getDatas().addAll(products);
                            detailAdapter.notifyDataSetChanged();
                        }
                        recyclerView.setAdapter(detailAdapter);
                        // The page is recorded only after a non-empty reply, so an empty, non-200
                        // or failed page leaves the counter where it was.
                        pageInfo[1] = page;
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                dismissRefresh(page);
            }
        });

    }

    private void dismissRefresh(int page) {
    }

    private void showEmpty() {
    }

    private void showContent() {
    }

}
