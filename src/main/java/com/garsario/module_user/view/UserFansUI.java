/*
 * Shows the signed-in user's fans as a paged list loaded from "member/getMyGroup", with
 * pull-to-refresh and load-more. onCreateBase finds the views, wires the refresh layout's two
 * gestures to LoadNetDetail, then loads page 1. pageInfo is shared by every request path and
 * records the last page that actually returned items, along with the page size. Page 1 replaces
 * the adapter's list, and later pages are appended to it. Only a failed or empty page 1 switches
 * to the base failure view, whose retry goes back to page 1.
 */
package com.garsario.module_user.view;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garsario.module_user.R;
import com.garsario.module_user.adapter.FansAdapter;
import com.garsario.module_user.model.FansListBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevan.frame.comn.ItemDecoration.BaseItemDecoration;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/user/UserFansUI")
public class UserFansUI extends BaseUI {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private FansAdapter fansAdapter;
    /**
     * Worked example: the values start as page 1 and size 20. After page 3 returns items, slot 1
     * holds 3, so the next load-more asks for page 4.
     */
    private int[] pageInfo = new int[]{1,1,20}; //index: 1 当前第几页 2 每页多少条
    private String id_2;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.user_ui_fans);
        init();
        // Refresh always restarts at page 1. Load-more asks for the page after the last one that
        // returned data, so a failed load-more asks for the same page again next time.
        smartRefreshLayout
                .setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout refreshLayout) {
                        LoadNetDetail((pageInfo[1] + 1),pageInfo[2]);
                    }

                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        LoadNetDetail(1,pageInfo[2]);
                    }
                });
        // This must run after init, because the request callback uses fansAdapter and
        // smartRefreshLayout, and init assigns both.
        loadData();
    }


    private int setHeadLayoutId(){
        return R.layout.user_item_head_fens;
    }

    @Override
    public void showLodingFailCallMethod() {
        super.showLodingFailCallMethod();
        pageInfo[1] = 1;
        LoadNetDetail(pageInfo[1],pageInfo[2]);
    }

    private void loadData() {
        getTitleView().setContent("我的粉丝");
        getTitleView().setLeftOnclickListener(v -> finish());
        LoadNetDetail(pageInfo[1],pageInfo[2]);
    }

    /**
     * Every request is treated as one of two cases. Page 1 is a refresh that replaces the list and
     * shows the failure view on error. Any other page appends to the list and leaves it untouched
     * on error.
     */
    private void LoadNetDetail(int page,int pageSize) {
        JSONObject params = new JSONObject();
        try {
            params.put("pageNum",page);
            params.put("pageSize",pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query("member/getMyGroup", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The spinner is stopped before the reply is checked, so it ends whatever the
                // outcome.
                dismissRefresh(page);
                JSONArray data = response.optJSONArray("data");
                if(response.optInt("code") == 200){
                    // A reply without a data array counts as an empty page.
                    List<FansListBean> lists = data == null ? null : new Gson().fromJson(data.toString(), new TypeToken<List<FansListBean>>(){}.getType());
                    if(lists!=null && lists.size()>0){
                        if(page == 1){
                            fansAdapter.setDatas(lists);
                        }else{
                            fansAdapter.getDatas().addAll(lists);
                            fansAdapter.notifyDataSetChanged();
                        }
                        // The page is recorded only when it returned items, so an empty later page
                        // does not move the counter.
                        pageInfo[1] = page;
                        // A short page marks the end of the list. For example, 20 items keep
                        // load-more on, while 7 items turn it off. The threshold is the literal
                        // 20, which matches the starting page size.
                        if(lists.size()<20){
                            smartRefreshLayout.setEnableLoadMore(false);
                        }else{
                            smartRefreshLayout.setEnableLoadMore(true);
                        }
                    }else{
                        // An empty later page leaves the current list and the load-more state as
                        // they are.
                        if(page == 1){
                            showLodingFailCall();
                        }
                    }
                }else{
                    if(page == 1){
                        showLodingFailCall();
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                dismissRefresh(page);
                if(page == 1){
                    showLodingFailCall();
                }
            }
        });
    }

    /**
     * Page 1 ends the refresh animation and any other page ends the load-more animation. The first
     * load and the retry also count as page 1, so finishRefresh is called even when no pull
     * gesture started.
     */
    private void dismissRefresh(int page){
        dismissLoding();
        if(page == 1){
            smartRefreshLayout.finishRefresh();
        }else{
            smartRefreshLayout.finishLoadMore();
        }
    }


    /**
     * The header is attached to the adapter before the adapter is set on the list. The adapter
     * starts with a null list until the first reply calls setDatas.
     */
    private void init(){
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new BaseItemDecoration(this));
        fansAdapter = new FansAdapter(this, null);
        // 加入head布局
        View headView = inflater.inflate(setHeadLayoutId(), recyclerView, false);
        fansAdapter.setHeaderView(headView);
        recyclerView.setAdapter(fansAdapter);
    }

    /**
     * Hides the refresh layout and shows the background view, and showContent below does the
     * reverse.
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
