/*
 * Lists the user's income and expense records page by page from "financial/getUserAccountInfo".
 * Pull-to-refresh requests page 1, and load-more requests the last loaded page plus one, always
 * with a page size of pageInfo[2]. The response callback replaces the adapter data for page 1 and
 * appends it otherwise. It records the page only when rows arrive and disables load-more when
 * fewer than 20 rows return. A failure on page 1 switches to the base fail view, whose retry
 * resets to page 1 and reloads.
 */
package com.garsario.module_user.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garsario.module_user.R;
import com.garsario.module_user.adapter.DetailedAdapter;
import com.garsario.module_user.model.DetailedBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevan.frame.comn.ItemDecoration.BaseItemDecoration;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/user/UserDetailedListUI")
public class UserDetailedListUI  extends BaseUI {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private DetailedAdapter detailAdapter;
    // 起始页, 当前页, 每页条数
    private int[] pageInfo = {1, 1, 20};
    private String id;
    private XDialogSubmit mXDialogSubmit;
    @Override
    protected void onCreateBase() {
        setContentView(R.layout.user_ui_fans);
        init();
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // For example, after pages 1 and 2 have loaded, pageInfo[1] is 2, so this requests
                // page 3 with 20 rows.
                LoadNetDetail(pageInfo[1] + 1, pageInfo[2]);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                LoadNetDetail(1, pageInfo[2]);
            }
        });
        loadData();
    }

    @Override
    public void showLodingFailCallMethod() {
        super.showLodingFailCallMethod();
        // Reset to 1 so that the retry rebuilds the list from the first page.
        pageInfo[1] = 1;
        LoadNetDetail(pageInfo[1], pageInfo[2]);
    }
    private void loadData(){
        getTitleView().setContent("收支明细");
        getTitleView().setLeftOnclickListener(view -> finish());

        LoadNetDetail(pageInfo[1], pageInfo[2]);
    }

    private void LoadNetDetail(int page, int limit) {
        JSONObject ob = new JSONObject();
        try {
            ob.put("page", page);
            ob.put("limit", limit);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The blocking dialog appears only for the first page; later pages rely on the refresh
        // layout's footer indicator.
        if (page == 1)
              showLoadding();

        BaseHttp.getInstance().query("financial/getUserAccountInfo", ob, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissLoadding();
                // Runs before the code check, so the header or footer indicator stops on every
                // response.
                dismissRefresh(page);
                JSONObject jb = response.optJSONObject("data");
                if (response.optInt("code") == 200) {
                    JSONArray datas = jb.optJSONArray("content");
                    if (datas != null && datas.length() > 0) {
                        List<DetailedBean> mList = new Gson().fromJson(datas.toString(), new TypeToken<List<DetailedBean>>() {
                        }.getType());
                        if (mList != null && mList.size() > 0) {
                            // Page 1 replaces the data so a refresh drops old rows; later pages
                            // are appended to the adapter's own list, then notified.
                            if (page == 1) {
                                detailAdapter.setDatas(mList);
                            } else {
                                detailAdapter.getDatas().addAll(mList);
                                detailAdapter.notifyDataSetChanged();
                            }
                            pageInfo[1] = page;

                            // The literal 20 equals pageInfo[2]: a full page of 20 rows keeps
                            // load-more enabled, while 13 rows disables it.
                            if (mList.size() < 20) {
                                smartRefreshLayout.setEnableLoadMore(false);
                            } else {
                                smartRefreshLayout.setEnableLoadMore(true);
                            }
                        } else {//失败
                            // An empty result on a later page leaves both the rows and the
                            // load-more state as they were.
                            if (page == 1) {
                                showLodingFailCall();
                            }
                        }
                    } else {
                        if (page == 1){
                            alert("暂无数据");
                            showLodingFailCall();
                        }
                    }
                } else {
                    if (page == 1){
                        alert("暂无数据");
                        showLodingFailCall();
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                dismissLoadding();
                dismissRefresh(page);
                if (page == 1) {
                    showLodingFailCall();
                }
            }
        });
    }

    /**
     * Finishes the refresh header for page 1 and the load-more footer otherwise, matching the
     * gesture that started the request; it also closes the base loader.
     */
    private void dismissRefresh(int page) {
        dismissLoding();
        if (page == 1) {
            smartRefreshLayout.finishRefresh();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }


    private void init(){
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new BaseItemDecoration(this));
        // The adapter starts with null data; the first successful page supplies the list through
        // setDatas.
        detailAdapter = new DetailedAdapter(this,null);
        recyclerView.setAdapter(detailAdapter);
    }

    private void showLoadding() {
        if (mXDialogSubmit == null) {
            mXDialogSubmit = new XDialogSubmit(this);
        }
        if (!mXDialogSubmit.isShowing()) {
            mXDialogSubmit.show();
        }
    }

    /**
     * Returns at once when no dialog has been created, which is the case for every response to a
     * page after the first.
     */
    private void dismissLoadding() {
        if (null == mXDialogSubmit) return;
        if (mXDialogSubmit.isShowing()) {
            mXDialogSubmit.dismiss();
        }
    }
}
