/*
 * Provides a base fragment that shows a paged list of T loaded over HTTP, with pull-to-refresh and
 * a load-more footer. onCreateBase builds the views, asks subclass hooks for the layout, adapter,
 * layout manager and request details, and then requests the first page. Each reply goes through
 * CallBack into handleHttpSuccessJson or handleHttpFailJson. These compare the start page with the
 * requested page in pageInfo to choose between replacing and appending rows, and they add or
 * remove the footer. Clicking the footer, or scrolling to the bottom, raises the requested page
 * and sends the next request.
 */
package com.garsario.lib_comn.mvpBase.activity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FragmentName: AbsRecyclerViewFM
 * Function:RecyclerView，下拉刷新，加载更多
 */

@SuppressWarnings({"unchecked", "InfiniteLoopStatement"})
public abstract class AbsRecyclerViewFM<T> extends BaseFM implements SwipeRefreshLayout.OnRefreshListener {

    // Set back to true after every success is handled, so a subclass's setHttpState(false) in
    // handleHttpData counts for that reply only.
    private boolean httpState = true;//是否有返回数据

    // Index 1 changes while paging: footer clicks raise it, failed or empty next-page replies
    // lower it, and onRefresh sets it back to index 0. The test pageInfo[0] == pageInfo[1] is what
    // marks a reply as a refresh.
    private int[] pageInfo;//[0]起始页码，[1]请求页码，[2]每页条数

    // Read from the subclass's type argument for T.
    private Class<T> modelClass;

    public XSwipeRefreshLayout mSwipeRefreshLayout;

    public RecyclerView mRecyclerView;

    private LinearLayout mRecyclerViewBg;

    public BaseRecyclerAdapter<T> mAdapter;

    @Override
    protected void onCreateBase() {
        // This must run first, because loadData at the end of this method reads pageInfo.
        pageInfo = setPageInfo();

        Type superClass = getClass().getGenericSuperclass();
        // The cast needs the subclass to extend AbsRecyclerViewFM with a concrete type argument.
        // Otherwise getGenericSuperclass returns a plain Class and the cast fails.
        modelClass = (Class) ((ParameterizedType) superClass).getActualTypeArguments()[0];

        // The layout from setLayoutId must contain swipeRefresh, recyclerView and recyclerViewBg,
        // because all three are used without a null check.
        View view = setContentView(setLayoutId());

        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.base_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        // The layout manager is set before the adapter so that MyAdapter.onAttachedToRecyclerView
        // can find it when it sets up span sizes.
        mRecyclerView.setLayoutManager(setRecyclerViewLayoutManager());
        mRecyclerView.addItemDecoration(setRecyclerViewItemDecoration());
        mRecyclerView.addOnScrollListener(new MyOnScrollListener());
        mAdapter = setAdapter();
        mRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mRecyclerViewBg = view.findViewById(R.id.recyclerViewBg);
        mRecyclerViewBg.setVisibility(View.VISIBLE);

        // A hook value of 0 means no header; the same holds for the footer below.
        if (setHeadLayoutId() != 0) {
            View headView = inflater.inflate(setHeadLayoutId(), mRecyclerView, false);
            mAdapter.setHeaderView(headView);
        }

        if (setFooterLayoutId() != 0) {
            View footerView = inflater.inflate(setFooterLayoutId(), mRecyclerView, false);
            mAdapter.setFooterView(footerView);
        }

        // Subclass views are bound before the first request is sent.
        bindView(view);

        loadData();
    }

    @Override
    public void onRefresh() {
        // Setting the requested page back to the start page makes the reply count as a refresh and
        // replace the list.
        pageInfo[1] = pageInfo[0];
        loadData();
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, 100);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public void loadData() {
        //请求网络数据
        loadNetworkData(pageInfo[1], pageInfo[2]);
    }

    ///////////////////////////////////////////////////////////////////////////
    // load
    ///////////////////////////////////////////////////////////////////////////
    //请求网络数据
    public void loadNetworkData(int page, int pageSize) {

        // Subclass parameters come first; page and limit are then added to the same object and
        // overwrite any keys with those names.
        JSONObject obj = setHttpParams();
        try {
            obj.put("page", page);
            obj.put("limit", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each CallBack keeps the page and size of its own request, and these go with the reply.
        BaseHttp.getInstance().query(setHttpPath(), obj, new CallBack(page, pageSize));
    }

    // Passes HTTP results into the fragment's success or failure handling.
    public class CallBack extends HttpCallBack {
        public int page;
        public int limit;

        public CallBack(int page, int limit) {
            this.page = page;
            this.limit = limit;
        }

        @Override
        public void onSuccess(JSONObject data) {
            handleHttpSuccessJson(data, page, limit);
        }

        @Override
        public void onFail() {
            handleHttpFailJson();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // callBack
    ///////////////////////////////////////////////////////////////////////////
    public void handleHttpSuccessJson(JSONObject data, int page, int pageSize) {
        // Subclass parsing runs first, so a setHttpState call inside handleHttpData is seen by the
        // list overload.
        List<T> datalist = handleHttpData(data);
        handleHttpSuccessJson(datalist, page, pageSize);
    }

    public void handleHttpSuccessJson(List<T> datalist, int page, int pageSize) {
        if (mAdapter.getFooterView() instanceof XListViewFooter) {
            ((XListViewFooter) mAdapter.getFooterView()).setState(0);
        }

        if (httpState) {
            if (datalist != null && datalist.size() > 0) {
                // The refresh or load-more choice uses pageInfo as it stands when the reply
                // arrives, not the page kept in the CallBack.
                if (pageInfo[0] == pageInfo[1]) { //刷新
                    mAdapter.setDatas(datalist);

                    // A full page means more may follow. For example, with size 20, a first reply
                    // of 20 items gets a fresh load-more footer, while 12 items leave the footer
                    // as it was.
                    if (datalist.size() >= pageSize) {
                        mAdapter.setFooterView(createFooterView());
                    }
                } else { //加载更多

                    // A short page ends paging. For example, 7 items after a full page removes the
                    // footer, so no more loads are triggered.
                    if (datalist.size() < pageSize) {
                        mAdapter.removeFooterView();
                    }

                    // Appends straight into the adapter's list, which notifies the adapter itself.
                    mAdapter.getDatas().addAll(datalist);

                }
                mSwipeRefreshLayout.setRefreshing(false);
                mRecyclerViewBg.setVisibility(View.GONE);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                // An empty first page clears the list and shows the empty background again.
                if (pageInfo[0] == pageInfo[1]) {//加载第一页数据
                    mAdapter.setDatas(datalist);
                    mRecyclerViewBg.setVisibility(View.VISIBLE);
                } else {
                    // An empty next page ends paging by removing the footer.
                    mAdapter.removeFooterView();
                }
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            if (pageInfo[0] != pageInfo[1]) {//加载下一页没内容
                // This steps back the page that a footer click raised, so the next click asks for
                // the same page again.
                pageInfo[1]--;
            }
        }
        this.httpState = true;
        // Making the footer clickable again lets it send the next page request.
        if (mAdapter != null && mAdapter.getFooterView() != null) {
            mAdapter.getFooterView().setClickable(true);
        }
    }

    // Runs the subclass failure hook first, then restores the footer and refresh state just as a
    // success would.
    public void handleHttpFailJson() {
        handleHttpDataFailure();
        if (mAdapter.getFooterView() instanceof XListViewFooter) {
            ((XListViewFooter) mAdapter.getFooterView()).setState(0);
        }

        mSwipeRefreshLayout.setRefreshing(false);

        // Example: the footer raised the page from 3 to 4 and the request failed, so the page goes
        // back to 3 and a retry asks for page 4 again.
        if (pageInfo[0] != pageInfo[1]) {//加载下一页由于网络问题失败
            pageInfo[1]--;
        }
        if (mAdapter != null && mAdapter.getFooterView() != null) {
            mAdapter.getFooterView().setClickable(true);
        }
    }

    // Builds a full-width footer that loads the next page when clicked. The handlers above set it
    // back to state 0 after each reply.
    public XListViewFooter createFooterView() {
        XListViewFooter footerView = new XListViewFooter(getActivity());
        RecyclerView.LayoutParams pa = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(pa);
        footerView.setState(0);
        footerView.setBackgroundColor(ContextCompat.getColor(mRecyclerView.getContext(), R.color.white));
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clickability is the guard against duplicate page requests while one is in
                // flight: it is cleared here and set again when the reply is handled.
                if (mAdapter.getFooterView().isClickable()) {
                    mAdapter.getFooterView().setClickable(false);
                    // 切换为加载中状态
                    ((XListViewFooter) v).setState(XListViewFooter.STATE_LOADING);
                    //加载下一页
                    pageInfo[1]++;
                    loadNetworkData(pageInfo[1], pageInfo[2]);
                }
            }
        });
        return footerView;
    }

    ///////////////////////////////////////////////////////////////////////////
    // tool
    ///////////////////////////////////////////////////////////////////////////
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops at the last item, a visible footer is clicked in code, which
            // loads the next page automatically. The clickable guard stops a repeat while a
            // request is pending.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isVisBottom(recyclerView)) {
                if (mAdapter.getFooterView() != null && mAdapter.getFooterView().getVisibility() == View.VISIBLE) {
                    mAdapter.getFooterView().performClick();
                }
            }
        }
    }

    //判断是否滚到底部
    public static boolean isVisBottom(RecyclerView recyclerView) {
        // Returns true only when children are laid out, the last visible position is the adapter's
        // last item, and the view is idle.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            //屏幕中最后一个可见子项的position
            int[] lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null);
            // For a staggered grid, only the first span's last visible position is checked.
            int lastVisibleItemPosition = lastVisibleItemPositions[0];
            //当前屏幕所看到的子项个数
            int visibleItemCount = layoutManager.getChildCount();
            //当前RecyclerView的所有子项个数
            int totalItemCount = layoutManager.getItemCount();
            //RecyclerView的滑动状态
            int state = recyclerView.getScrollState();
            return visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && state == RecyclerView.SCROLL_STATE_IDLE;
        } else {
            // Any manager that is not a staggered grid must be a LinearLayoutManager
            // (GridLayoutManager is one) or this cast throws.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            //屏幕中最后一个可见子项的position
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            //当前屏幕所看到的子项个数
            int visibleItemCount = layoutManager.getChildCount();
            //当前RecyclerView的所有子项个数
            int totalItemCount = layoutManager.getItemCount();
            //RecyclerView的滑动状态
            int state = recyclerView.getScrollState();
            return visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && state == RecyclerView.SCROLL_STATE_IDLE;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // get
    ///////////////////////////////////////////////////////////////////////////
    //分页时获取页数信息，默认是每页20条,从1开始
    public int[] setPageInfo() {
        return new int[]{1, 1, 20};
    }

    // Returns the live array, so changes made by callers change paging.
    public int[] getPageInfo() {
        return pageInfo;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public BaseRecyclerAdapter<T> getAdapter() {
        return mAdapter;
    }

    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        // By default the list is a vertical linear list whose horizontal scrolling is turned off.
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

    //针对网络请求，添加参数
    protected JSONObject setHttpParams() {
        return new JSONObject();
    }

    //针对网络请求，处理返回数据
    protected List<T> handleHttpData(JSONObject data) {
        // Subclasses override this to turn the reply JSON into items. The default ignores data and
        // returns the adapter's current list.
        return mAdapter.getDatas();
    }

    protected void handleHttpDataFailure() {
        showLodingFail();
    }

    //判断是否有数据，针对列表是分组的项目
    protected void setHttpState(boolean httpState) {
        // Read when the reply that handleHttpData parsed is handled, so it is set inside
        // handleHttpData.
        this.httpState = httpState;
    }

    // The default adapter sends view type, layout and binding to this fragment's hooks.
    protected BaseRecyclerAdapter setAdapter() {
        return new MyAdapter(getActivity(), new ArrayList<T>());
    }

    protected class MyAdapter extends BaseRecyclerAdapter<T> {

        public MyAdapter(Context context, List<T> datas) {
            super(context, datas);
        }

        @Override
        public int setItemChildViewType(int index) {
            return setItemViewType(index);
        }

        @Override
        public int getItemLayoutId(int pos) {
            return setItemLayoutId(pos);
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int pos, T model) {
            bindItemData(holder, pos, model);
        }

        @Override
        public void bindDataLocal(RecyclerViewHolder holder, int pos, T model) {
            bindItemDataLocal(holder, pos, model);
        }

        public List<T> getDatalist() {
            return super.getDatas();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Span sizes are set up when the adapter is attached, which happens after the layout
            // manager is set in onCreateBase.
            setSpanSize(recyclerView);
        }
    }

    // Has an effect only for a GridLayoutManager. Headers, footers and any view type other than 2
    // span the whole row, while type 2 takes one span. For example, with a span count of 2 and the
    // default item type, two items fit in each row.
    protected void setSpanSize(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 65304、65305 为头部和底部的视图类型
                    return (mAdapter.getItemViewType(position) == BaseRecyclerAdapter.TYPE_HEADER
                            || mAdapter.getItemViewType(position) == BaseRecyclerAdapter.TYPE_FOOTER)
                            ? gridManager.getSpanCount() :
                            (mAdapter.getItemViewType(position) == 2) ?
                                    1 : gridManager.getSpanCount();
                }
            });
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // bind
    ///////////////////////////////////////////////////////////////////////////
    protected abstract int setLayoutId();

    // Binds a single item row; the holder and position come from MyAdapter.bindData.
    protected abstract void bindItemData(RecyclerViewHolder holder, int position, T model);

    protected void bindItemDataLocal(RecyclerViewHolder holder, int position, T model) {

    }

    // Runs after the list is set up and before the first request, with the root view from
    // setLayoutId.
    protected void bindView(View view) {

    }

    ///////////////////////////////////////////////////////////////////////////
    // tool
    ///////////////////////////////////////////////////////////////////////////
    protected String setHttpPath() {
        // Subclasses override this to supply the path passed to BaseHttp's query for every page.
        return "";
    }

    protected abstract int setItemLayoutId(int position);

    // The default type 2 is the one that setSpanSize gives a single grid span.
    protected int setItemViewType(int position) {
        return 2;
    }

    protected int setHeadLayoutId() {
        return 0;
    }

    // A layout given here is the starting footer. A full first page replaces it with
    // createFooterView's footer.
    protected int setFooterLayoutId() {
        return 0;
    }

    protected From setSqlParams(From sql) {
        return sql;
    }

    protected From setDeleteSqlParams(From sql) {
        return sql;
    }
}
