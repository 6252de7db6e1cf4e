/*
 * Lists one product group from the home content reply in a two-column staggered grid, chosen by
 * the type extra: "1" reads hotProductList and "2" reads newProductList. initView sets the title
 * from the typeTitle extra, builds the grid and adapter around an empty list, and then calls
 * loadData once, whose reply replaces the adapter's data.
 */
package com.garsario.module_mall.view.main;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garsario.lib_common_ui.recyclerview.MallItemNormalDecoration;
import com.garsario.lib_comn.util.HttpGet;
import com.garsario.lib_comn.util.XLog;
import com.garsario.module_mall.R;
import com.garsario.module_mall.adapter.ClassifyDetails;
import com.garsario.module_mall.adapter.MallV2Adapter;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.ui.activity.BaseUI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新品推荐和热门商品
 */
@Route(path = "/mall/MallHotAndNewUI")
public class MallHotAndNewUI extends BaseUI {


    private RecyclerView recyclerView;
    private MallV2Adapter detailAdapter;
    private List<ClassifyDetails> detailBeans;
    /**
     * Read from the intent in initView; a value other than "1" or "2" makes loadData pick no
     * array, so the grid stays empty.
     */
    private String type = "";  //1热门商品  2新品推荐

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_comn_item_v2_4_item);
        initView();
    }

    private void initView() {
        getTitleView().setContent(getIntent().getStringExtra("typeTitle"));
        type = getIntent().getStringExtra("type");
        recyclerView = this.findViewById(R.id.recyclerView);
        // Two vertical columns; the scroll listener below assumes this span count.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Span gaps are corrected by the scroll listener below instead.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new MallItemNormalDecoration(MallHotAndNewUI.this, 10, 2));
        detailBeans = new ArrayList<>();
        // The adapter starts on an empty list and is filled only when loadData's reply arrives.
        recyclerView.setAdapter(detailAdapter = new MallV2Adapter(this, detailBeans));

        //修复瀑布流不错位
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The layout manager needs one slot per span, so the array length must match the
                // span count of 2.
                int[] spanCount = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(spanCount);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once scrolling stops with item 1 as the first fully visible item in either
                    // column, span assignments are recomputed so the columns line up again near
                    // the top.
                    if (spanCount[0] == 1 || spanCount[1] == 1) {
                        layoutManager.invalidateSpanAssignments();
                    }
                }
            }
        });
        loadData();
    }

    /**
     * 首页数据
     */
    private void loadData() {
        HttpGet.getInstance().getHttp("home/content", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Replies other than 200 are only logged; a 200 with empty data or an empty chosen
                // list changes nothing on screen.
                if (response.optInt("code") == 200) {
                    JSONObject objectHead = response.optJSONObject("data");
                    JSONArray jsonArray = new JSONArray();
                    if (objectHead != null && objectHead.length() > 0) {
                        if (type.equals("1")) {     //热门商品
                            jsonArray = objectHead.optJSONArray("hotProductList");
                        } else if (type.equals("2")) {     //新品推荐
                            jsonArray = objectHead.optJSONArray("newProductList");
                        }
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<ClassifyDetails> mList = new ArrayList<>();
                            JSONArray jsonArray2 = new JSONArray();
                            if (type.equals("1")) {     //热门商品
                                jsonArray2 = response.optJSONObject("data").optJSONArray("hotProductList");
                            } else if (type.equals("2")) {     //新品推荐
                                jsonArray2 = response.optJSONObject("data").optJSONArray("newProductList");
                            }
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject object = jsonArray2.optJSONObject(i);
                                ClassifyDetails bean = new ClassifyDetails();
                                bean.setId(Integer.parseInt(object.optString("id")));
                                bean.setPrice(Double.parseDouble(object.optString("price")));
                                bean.setVipPrice(Double.parseDouble(object.optString("vipPrice")));
                                bean.setPic(object.optString("pic"));
                                bean.setName(object.optString("name"));
                                mList.add(bean);
                            }
                            // The parsed list replaces whatever the adapter held.
                            detailAdapter.setDatas(mList);
                        }
                    }
                } else {
                    XLog.d("没有banner");
                }
            }
        });
    }


}
