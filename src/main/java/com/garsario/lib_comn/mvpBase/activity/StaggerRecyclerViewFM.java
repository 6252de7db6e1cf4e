/*
 * Loads a server list page by page into a RecyclerView, with pull-to-refresh and a footer that
 * loads more rows. onCreateBase wires the views, adapter and listeners, then requests the first
 * page. A refresh resets the current page to the first one, while a footer click or scrolling to
 * the bottom moves it forward. Each request sends pageNum and pageSize, and its CallBack sends the
 * reply to the success or failure handler. The success handler replaces rows on the first page and
 * appends them on later pages, managing the footer and empty background; on a rejected or failed
 * later page it moves the page counter back.
 */
package com.garsario.lib_comn.mvpBase.activity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.activeandroid.query.From;
import com.telnevan.frame.R;
import com.telnevan.frame.comn.ItemDecoration.BaseItemDecoration;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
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
 * Paged list fragment: subclasses give the list layout, item layouts, request path and parsing.
 * pageInfo holds {first page, current page, page size}. The scroll listener asks
 * AbsRecyclerViewFM.isVisBottom, which reads a staggered grid or the default linear manager.
 */
public abstract class StaggerRecyclerViewFM<T> extends BaseFM implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Set to false through setHttpState (for example inside handleHttpData) so the current reply
     * is handled like a rejected one.
     */
    private boolean httpState = true;
    /**
     * Index 1 is changed in place by refresh, footer clicks and the reply handlers, so all of them
     * share one page counter.
     */
    private int[] pageInfo;
    private BaseRecyclerAdapter<T> mAdapter;
    private Class<T> modelClass;
    public RecyclerView mRecyclerView;
    private LinearLayout mRecyclerViewBg;
    public XSwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    protected void onCreateBase() {
        // Read first because loadData at the end of this method needs it.
        pageInfo = setPageInfo();
        // The cast to ParameterizedType needs the runtime class to extend StaggerRecyclerViewFM
        // with a concrete type argument directly. A raw or deeper subclass makes this throw
        // ClassCastException.
        modelClass = ((Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
        // The layout must contain swipeRefresh, recyclerView and recyclerViewBg. Otherwise
        // findViewById gives null and the calls below throw.
        View view = setContentView(setLayoutId());
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.base_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(setRecyclerViewLayoutManager());
        mRecyclerView.addItemDecoration(setRecyclerViewItemDecoration());
        mRecyclerView.addOnScrollListener(new MyOnScrollListener());
        mAdapter = setAdapter();
        mRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerViewBg = view.findViewById(R.id.recyclerViewBg);
        // The background stays visible until a non-empty first page arrives.
        mRecyclerViewBg.setVisibility(View.VISIBLE);
        if (setHeadLayoutId() != 0) {
            mAdapter.setHeaderView(inflater.inflate(setHeadLayoutId(), mRecyclerView, false));
        }
        if (setFooterLayoutId() != 0) {
            // A footer set here may later be replaced by createFooterView once a full first page
            // arrives.
            mAdapter.setFooterView(inflater.inflate(setFooterLayoutId(), mRecyclerView, false));
        }
        // bindView runs before the first request so subclasses can set up their views first.
        bindView(view);
        loadData();

    }


    @Override
    public void onRefresh() {
        // Resetting to the first page makes the reply count as a first page, so it replaces the
        // rows instead of appending.
        pageInfo[1] = pageInfo[0];
        loadData();
        // Places the spinner 0 to 100 px from the top before showing it, so the indicator also
        // appears when onRefresh is called from code.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, 100);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public void loadData() {
        loadNetworkData(pageInfo[1], pageInfo[2]);
    }

    /**
     * The CallBack keeps page and limit, so the reply's row count is checked against the size that
     * was asked for.
     */
    public void loadNetworkData(int page, int limit) {
        JSONObject object = setHttpParams();
        try {
            object.put("pageNum", page);
            object.put("pageSize", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(setHttpPath(), object, new CallBack(page, limit));
    }

    public void handleHttpSuccessJson(JSONObject jsonObject, int page, int limit) {
        // handleHttpData returns null by default, which leads to the empty-list branch.
        handleHttpSuccessJson(handleHttpData(jsonObject), page, limit);
    }

    /**
     * With limit 20, a first page of 20 rows replaces the data and adds a new footer. One of 12
     * rows replaces the data but adds no footer. A later page of 12 rows is appended and removes
     * the footer. An empty later page only removes the footer.
     */
    public void handleHttpSuccessJson(List<T> listData, int page, int limit) {
        // State 0 is also the state createFooterView starts in, so the loading look ends whatever
        // the outcome.
        if (mAdapter.getFooterView() instanceof XListViewFooter) {
            ((XListViewFooter) mAdapter.getFooterView()).setState(0);
        }
        if (httpState) {
            if (listData != null && listData.size() > 0) {
                // Compares the stored counters, not the page argument of the reply.
                if (pageInfo[0] == pageInfo[1]) {//第一页
                    mAdapter.setDatas(listData);
                    if (listData.size() >= limit) {
                        mAdapter.setFooterView(createFooterView());
                    }
                } else {
                    if (listData.size() < limit) {
                        mAdapter.removeFooterView();
                    }
                    // The rows are added to the adapter's list in place, which notifies the
                    // adapter itself.
                    mAdapter.getDatas().addAll(listData);
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mRecyclerViewBg.setVisibility(View.GONE);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                if (pageInfo[0] == pageInfo[1]) {//第一页
                    // listData may be null here and is passed to the adapter as it is.
                    mAdapter.setDatas(listData);
                    mRecyclerViewBg.setVisibility(View.VISIBLE);
                } else {
                    mAdapter.removeFooterView();
                }
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            // On a later page the counter goes back one, so the next footer click asks for the
            // same page again.
            if (pageInfo[0] != pageInfo[1]) {
                pageInfo[1]--;
            }

        }
        // A setHttpState(false) from handleHttpData counts for this reply only.
        httpState = true;
        // Clicks are accepted again only here, so only one page request runs at a time.
        if (mAdapter != null && mAdapter.getFooterView() != null) {
            mAdapter.getFooterView().setClickable(true);
        }
    }


    public void handleHttpFailJson() {
        // The subclass hook runs before the footer and spinner are reset. By default it shows the
        // load-failure view.
        handleHttpDataFailure();
        if (mAdapter.getFooterView() instanceof XListViewFooter) {
            ((XListViewFooter) mAdapter.getFooterView()).setState(0);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // The first page is never rolled back below pageInfo[0].
        if (pageInfo[0] != pageInfo[1]) {
            pageInfo[1]--;
        }
        if (mAdapter != null && mAdapter.getFooterView() != null) {
            mAdapter.getFooterView().setClickable(true);
        }
    }

    /**
     * Forwards view types, item layouts and binding to the fragment's hooks, so subclasses only
     * override fragment methods.
     */
    protected class MyAdapter extends BaseRecyclerAdapter<T> {

        public MyAdapter(Context ctx, List<T> listData) {
            super(ctx, listData);
        }

        @Override
        public int setItemChildViewType(int pos) {
            // setItemViewType returns 2 by default, which setSpanSize treats as a one-span cell.
            return setItemViewType(pos);
        }

        public int getItemLayoutId(int viewType) {
            return setItemLayoutId(viewType);
        }

        public void bindData(RecyclerViewHolder holder, int position, T item) {
            bindItemData(holder, position, item);
        }

        @Override
        public void bindDataLocal(RecyclerViewHolder holder, int position, T item) {
            bindItemDataLocal(holder, position, item);
        }

        public List<T> getDatalist() {
            return super.getDatas();
        }

        /******************************************Grid 行*****************************************************************/
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Installs the span lookup when the adapter is attached, so a GridLayoutManager from
            // setRecyclerViewLayoutManager gets it.
            setSpanSize(recyclerView);
        }
    }

    /**
     * Holds the page and size of the one request it was created for.
     */
    class CallBack extends HttpCallBack {
        public int page;
        public int limit;

        public CallBack(int page, int limit) {
            this.page = page;
            this.limit = limit;
        }


        @Override
        public void onSuccess(JSONObject jsonObject) {
            handleHttpSuccessJson(jsonObject, page, limit);
        }

        @Override
        public void onFail() {
            handleHttpFailJson();
        }
    }

    public XListViewFooter createFooterView() {
        // Each call makes a new full-width footer with a white background.
        XListViewFooter footerView = new XListViewFooter(getActivity());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(params);
        footerView.setState(0);
        footerView.setBackgroundColor(ContextCompat.getColor(mRecyclerView.getContext(), R.color.white));
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the loading state and moves to the next page. For example, {1,1,20} becomes
                // page 2 with 20 rows. The footer stays unclickable until the reply is handled.
                if (mAdapter.getFooterView().isClickable()) {
                    mAdapter.getFooterView().setClickable(false);
                    ((XListViewFooter) v).setState(XListViewFooter.STATE_LOADING);
                    pageInfo[1] += 1;
                    loadNetworkData(pageInfo[1], pageInfo[2]);
                }
            }
        });

        return footerView;
    }

    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops at the bottom with a visible footer, the footer click is
            // simulated. Its clickable guard stops duplicate requests.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && AbsRecyclerViewFM.isVisBottom(recyclerView)) {
                if (mAdapter.getFooterView() != null && mAdapter.getFooterView().getVisibility() == View.VISIBLE) {
                    mAdapter.getFooterView().performClick();
                }
            }
        }
    }

    protected String setHttpPath() {
        // The default empty path is sent to BaseHttp as it is, so subclasses should override it.
        return "";
    }

    protected int setFooterLayoutId() {
        return 0;
    }

    protected int setHeadLayoutId() {
        return 0;
    }

    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        // By default the list is vertical, with horizontal scrolling turned off.
        return new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
    }

    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new BaseItemDecoration(getActivity());
    }

    protected abstract int setLayoutId();


    protected abstract int setItemLayoutId(int viewType);

    /**
     * Type 2 is the plain one-span cell type in setSpanSize.
     */
    protected int setItemViewType(int pos) {
        return 2;
    }

    protected From setSqlParams(From from) {
        return from;
    }

    protected From setDeleteSqlParams(From from) {
        return from;
    }
    protected JSONObject setHttpParams() {
        // A new object on each call, so pageNum and pageSize never carry over between requests.
        return new JSONObject();
    }

    protected void bindView(View rootView) {

    }


    protected abstract void bindItemData(RecyclerViewHolder holder, int position, T item);

    protected void bindItemDataLocal(RecyclerViewHolder holder, int position, T item) {
    }


    protected List<T> handleHttpData(JSONObject jsonObject) {
        // By default every reply parses to no rows.
        return null;
    }

    protected void handleHttpDataFailure() {
        showLodingFail();
    }

    public int[] setPageInfo() {
        // Called once in onCreateBase. The returned array is then changed in place.
        return new int[]{1, 1, 20};
    }

    public int[] getPageInfo() {
        // Returns the live array, so a caller's changes affect paging.
        return pageInfo;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public BaseRecyclerAdapter<T> getAdapter() {
        return mAdapter;
    }

    protected void setHttpState(boolean httpState) {
        this.httpState = httpState;
    }

    protected BaseRecyclerAdapter setAdapter() {
        // Starts with an empty list that the reply handlers fill.
        return new MyAdapter(getActivity(), new ArrayList<T>());
    }

    /******************************************Grid 行*****************************************************************/
    protected void setSpanSize(RecyclerView recyclerView) {
        // header/footer types and any type other than 2 span the full row, view type 2 spans 1
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // Any layout manager other than GridLayoutManager gets no span lookup.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The view type is looked up up to three times per call.
                    return mAdapter.getItemViewType(position) == BaseRecyclerAdapter.TYPE_HEADER || mAdapter.getItemViewType(position) == BaseRecyclerAdapter.TYPE_FOOTER ? gridManager.getSpanCount() : mAdapter.getItemViewType(position) == 2 ? 1 : gridManager.getSpanCount();
                }
            });
        }
    }
}
