package com.telnevan.frame.ui.activity;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.LinearLayout;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.telnevan.frame.R;
import com.telnevan.frame.comn.ItemDecoration.BaseItemDecoration;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.AbsRecyclerViewFM;
import com.telnevan.frame.widget.xlistview.XListViewFooter;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.telnevan.frame.widget.xrefresh.XSwipeRefreshLayout;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络刷新列表 (the activity twin of ui.fragment.AbsRecyclerViewFM, with the network-only paging
 * that its screens use)
 */
public abstract class AbsRecyclerViewUI<T extends Model> extends BaseUI implements
        SwipeRefreshLayout.OnRefreshListener {

    public XSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private BaseRecyclerAdapter<T> mAdapter;
    private LinearLayout mRecyclerViewBg;
    /**
     * pageInfo[0] never changes, so pageInfo[1] == pageInfo[0] marks a first-page load; with {1,
     * 1, 20}, a tap on the footer asks for page 2 of 20 rows.
     */
    private int[] pageInfo = {1, 1, 20};//0初始页 1当前页 2显示条数
    private Class<T> modelClass;
    /**
     * 0 loads nothing, so a subclass must call setLoadPattern(2) in bindView or earlier for the
     * first load to run.
     */
    private int loadPattern = 0;

    @Override
    protected void onCreateBase() {
        // The model class is the subclass's type argument.
        modelClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // The layout must contain swipeRefresh, recyclerView and recyclerViewBg; it is placed
        // under BaseUI's title bar.
        setContentView(setLayoutId());
        // This is the layout's own refresh view; BaseUI's refreshBar stays disabled.
        mSwipeRefreshLayout = (XSwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.base_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // With a fixed size, changes to the items do not make the list measure itself again.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new BaseItemDecoration(this));
        // The footer's click listener ignores taps while a page is loading, so this never asks for
        // a page twice.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //当滑动停止且到达底部时触发加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE && AbsRecyclerViewFM.isVisBottom(recyclerView)
                        && mAdapter.getFooterView() != null && mAdapter.getFooterView().getVisibility() == View.VISIBLE)
                    mAdapter.getFooterView().performClick();
            }
        });
        mAdapter = new BaseRecyclerAdapter<T>(this, new ArrayList<T>()) {
            @Override
            public int getItemLayoutId(int viewType) {
                return setItemLayoutId(viewType);
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, T item) {
                bindItemData(holder, position, item);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerViewBg = (LinearLayout) findViewById(R.id.recyclerViewBg);
        // The empty-state background shows until a page with rows arrives.
        mRecyclerViewBg.setVisibility(View.VISIBLE);
        bindView();
        // Runs after bindView, so subclass setup such as setLoadPattern is in place before the
        // first load.
        loadData();
    }

    /**
     * 加载页面
     */
    protected abstract int setLayoutId();

    protected void bindView() {
    }

    public void onRefresh() {
        // A refresh goes back to the initial page, whose response replaces the list.
        pageInfo[1] = pageInfo[0];
        loadData();
        // Pulls the spinner into view for refreshes started from code rather than by a swipe.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, 100);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public void loadData() {
        // 2 loads only network data; the patterns that read the local database are not used by
        // any screen.
        if (loadPattern == 2)
            loadNetworkData(pageInfo[1], pageInfo[2]);
    }

    /**
     * 加载网络数据
     */
    public void loadNetworkData(int currPage, int limit) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", currPage);
            params.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // setHttpPath defaults to "", which posts to the base URL itself; limit is captured, so
        // each reply is judged against the limit it was asked with.
        BaseHttp.getInstance().query(setHttpPath(), params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // handleHttpData defaults to null, which is handled like an empty page.
                handleHttpSuccessJson(handleHttpData(jsonObject), limit);
            }

            @Override
            public void onFail() {
                handleHttpFailJson();
            }
        });
    }

    private void handleHttpSuccessJson(List<T> list, int limit) {
        if (mAdapter.getFooterView() != null)
            ((XListViewFooter) mAdapter.getFooterView()).setState(0);
        mSwipeRefreshLayout.setRefreshing(false);
        // With limit 20: a first page of 20 rows adds the footer and one of 7 does not; a later
        // page of 7 is appended and removes the footer.
        if (list != null && list.size() > 0) {//返回数据Adapter不添加更新方法
            // Index 0 is the initial page and index 1 the current one: a first page replaces the
            // list, later pages append to it.
            if (pageInfo[0] == pageInfo[1]) {//初始页，不分页
                mAdapter.setDatas(list);
                // A full first page may have more after it, so a load-more footer is installed.
                if (list.size() >= limit)
                    mAdapter.setFooterView(createFooterView());//更换底部
            } else {//其他页
                // A short later page is the last one.
                if (list.size() < limit)
                    mAdapter.removeFooterView();//移除底部加载Item
                mAdapter.getDatas().addAll(list);
            }
            mRecyclerViewBg.setVisibility(View.GONE);
        } else if (pageInfo[0] == pageInfo[1]) {//初始页，目前无数据
            // An empty first page clears the stored rows, so local data cannot outlive an empty
            // server result.
            new Delete().from(modelClass).execute();
            // A null list shows as an empty one.
            mAdapter.setDatas(list == null ? new ArrayList<T>() : list);
            mRecyclerViewBg.setVisibility(View.VISIBLE);
        } else {//非初始页,移除底部加载Item
            // An empty later page ends paging; pageInfo[1] stays on that page.
            mAdapter.removeFooterView();
        }
        // The footer takes clicks again only after a response, so a pending load is not repeated.
        if (mAdapter.getFooterView() != null)
            mAdapter.getFooterView().setClickable(true);
    }

    private void handleHttpFailJson() {
        // The failure overlay shows for a failed later page too, not only for the first.
        showLodingFail();
        if (mAdapter.getFooterView() != null)
            ((XListViewFooter) mAdapter.getFooterView()).setState(0);
        mSwipeRefreshLayout.setRefreshing(false);
        // A failed later page is requested again next time.
        if (pageInfo[0] != pageInfo[1])
            pageInfo[1] -= 1;
        if (mAdapter.getFooterView() != null)
            mAdapter.getFooterView().setClickable(true);
    }

    private XListViewFooter createFooterView() {
        XListViewFooter mFooterView = new XListViewFooter(this);
        mFooterView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        mFooterView.setState(0);
        mFooterView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // setOnClickListener makes the footer clickable, so the first tap loads.
        mFooterView.setOnClickListener(v -> {
            // The footer stays unclickable until its page's reply, so a second tap asks for no page.
            if (v.isClickable()) {
                v.setClickable(false);
                //加载中
                ((XListViewFooter) v).setState(XListViewFooter.STATE_LOADING);
                // The page moves on before the request; a failure moves it back.
                pageInfo[1] += 1;
                loadNetworkData(pageInfo[1], pageInfo[2]);
            }
        });
        return mFooterView;
    }

    protected abstract void bindItemData(RecyclerViewHolder holder, int position, T item);

    protected abstract int setItemLayoutId(int viewType);

    protected String setHttpPath() {
        // Subclasses override this with their request path.
        return "";
    }

    protected List<T> handleHttpData(JSONObject jsonObject) {
        return null;
    }

    /**
     * @param loadPattern 2只加载网络数据
     */
    protected void setLoadPattern(int loadPattern) {
        this.loadPattern = loadPattern;
    }

    /**
     * Network data is never stored locally here, so only false is taken.
     */
    protected void setUpdLocalData(boolean updLocalData) {
    }
}
