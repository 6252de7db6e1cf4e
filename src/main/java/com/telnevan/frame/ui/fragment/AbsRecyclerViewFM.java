/*
 * Drives a paged RecyclerView fragment whose rows are stored with ActiveAndroid and come from the
 * local database, an HTTP query, or both, chosen by loadPattern. onCreateBase builds the views and
 * calls loadData, and pull-to-refresh calls loadData again after resetting the page. A network
 * reply goes through CallBack to handleHttpSuccessJson or handleHttpFailJson, which replace or
 * append rows, store them, and add or remove the load-more footer. Tapping that footer, or
 * scrolling idle to the bottom, moves pageInfo[1] forward one page and queries again. The footer's
 * clickable flag blocks a second request until the reply arrives.
 */
package com.telnevan.frame.ui.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.LinearLayout;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.telnevan.frame.R;
import com.telnevan.frame.comn.ItemDecoration.BaseItemDecoration;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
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
 * 网络刷新列表
 */
public abstract class AbsRecyclerViewFM<T extends Model> extends BaseFM implements
        SwipeRefreshLayout.OnRefreshListener {

    public XSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private BaseRecyclerAdapter<T> mAdapter;
    private LinearLayout mRecyclerViewBg;
    private int[] pageInfo;//0初始页 1当前页 2显示条数
    private Class<T> modelClass;
    private boolean httpState = true;//联网成功后数据设置是否成功
    /**
     * Picks the data sources in loadData: 0 reads the local table and then queries the network, 1
     * reads only local rows, 2 and 3 only query, 4 defers to loadOtherData, and any other value
     * loads nothing.
     */
    private int loadPattern = 0;
    private boolean updLocalData = true;//网络加载完成后更新本地数据库

    @Override
    protected void onCreateBase() {
        pageInfo = setPageInfo();
        // The element type comes from the generic superclass of the concrete class, so the
        // concrete fragment must extend this class directly with a real type argument; otherwise
        // the ParameterizedType or Class cast fails.
        Type type = getClass().getGenericSuperclass();
        Type[] trueType = ((ParameterizedType) type).getActualTypeArguments();
        modelClass = (Class<T>) trueType[0];
        View contentView = setContentView(setLayoutId());
        mSwipeRefreshLayout = contentView.findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.base_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = contentView.findViewById(R.id.recyclerView);

        mRecyclerView.setHasFixedSize(true);
        // The layout manager is set before the adapter, because setAdapter triggers
        // MyAdapter.onAttachedToRecyclerView, which reads the manager to install the grid span
        // lookup.
        mRecyclerView.setLayoutManager(setRecyclerViewLayoutManager());
        mRecyclerView.addItemDecoration(setRecyclerViewItemDecoration());
        mRecyclerView.addOnScrollListener(new MyOnScrollListener());
        mAdapter = setAdapter();
        mRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerViewBg = contentView.findViewById(R.id.recyclerViewBg);
        mRecyclerViewBg.setVisibility(View.VISIBLE);
        if (setHeadLayoutId() != 0)
            mAdapter.setHeaderView(inflater.inflate(setHeadLayoutId(), mRecyclerView, false));//添加头部
        if (setFooterLayoutId() != 0)
            mAdapter.setFooterView(inflater.inflate(setFooterLayoutId(), mRecyclerView, false));//添加底部
        // Runs after the adapter, header and footer exist, so subclasses can reach them through
        // getAdapter and getRecyclerView.
        bindView(contentView);
        loadData();
    }

    /**
     * 加载页面
     */
    protected abstract int setLayoutId();

    protected void bindView(View contentView) {
    }

    protected int setHeadLayoutId() {
        return 0;
    }

    protected int setFooterLayoutId() {
        return 0;
    }

    public void onRefresh() {
        // Going back to the initial page makes the reply count as a first page, which replaces the
        // list instead of appending to it.
        pageInfo[1] = pageInfo[0];
        // The spinner is shown before loading, so a synchronous local load can stop it again.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, 100);
        mSwipeRefreshLayout.setRefreshing(true);
        loadData();
    }

    public void loadData() {
        switch (loadPattern) {
            case 0:
                // Mode 0 shows stored rows at once, and the network reply for the same page then
                // replaces them.
                loadLocalData();
                loadNetworkData(pageInfo[1], pageInfo[2]);
                break;
            case 1:
                loadLocalData();
                break;
            case 2:
                loadNetworkData(pageInfo[1], pageInfo[2]);
                break;
            case 3:
                loadNetworkData(pageInfo[1], pageInfo[2]);
                break;
            case 4:
                loadOtherData(pageInfo[1], pageInfo[2]);
                break;
            default:
                break;
        }
    }

    private void loadLocalData() {
        // setSqlParams can narrow this select, and mode 3 shows exactly the rows it returns.
        List<T> list = setSqlParams(new Select().from(modelClass)).execute();
        mSwipeRefreshLayout.setRefreshing(false);
        // notifyDataSetChanged is called here only when the adapter already held rows.
        if (mAdapter.getDatas() != null && mAdapter.getDatas().size() > 0) {
            mAdapter.setDatas(list);
            mAdapter.notifyDataSetChanged();
        } else
            mAdapter.setDatas(list);
        // The background view is shown only while the list is empty.
        if (list.size() > 0)
            mRecyclerViewBg.setVisibility(View.GONE);
        else
            mRecyclerViewBg.setVisibility(View.VISIBLE);
        dismissLoding();
    }

    /**
     * 加载网络数据
     *
     * @param currPage
     */
    public void loadNetworkData(int currPage, int limit) {
        // The subclass's parameters get page and limit added, and these replace any keys of the
        // same names.
        JSONObject params = setHttpParams();
        try {
            params.put("page", currPage);
            params.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The CallBack keeps this request's page and limit, so its reply is judged against them
        // even if pageInfo changes before it returns.
        BaseHttp.getInstance().query(setHttpPath(), params, new CallBack(currPage, limit));
    }

    /**
     * 请求api 原始 JSON
     *
     * @param jsonObject
     * @param page
     * @param limit
     */
    public void handleHttpSuccessJson(JSONObject jsonObject, int page, int limit) {
        // handleHttpData returns null by default, and null is then handled like an empty reply.
        List<T> list = handleHttpData(jsonObject);
        handleHttpSuccessJson(list, page, limit);
    }

    /**
     * @param list 列表数据
     */
    public void handleHttpSuccessJson(List<T> list, int page, int limit) {
        // Puts an XListViewFooter back into state 0, the state createFooterView gives it,
        // whichever way the reply turns out.
        if (mAdapter.getFooterView() instanceof XListViewFooter)
            ((XListViewFooter) mAdapter.getFooterView()).setState(0);
        // httpState is false only if handleHttpData called setHttpState(false) for this reply.
        if (httpState) {
            if (list != null && list.size() > 0) {//返回数据Adapter不添加更新方法
                if (updLocalData) {
                    // This runs for every non-empty page, so with the default delete the table
                    // then holds only the latest page's rows.
                    setDeleteSqlParams(new Delete().from(modelClass)).execute();
                    for (T item : list)
                        item.save();
                }
                if (pageInfo[0] == pageInfo[1]) {//初始页，不分页
                    // Mode 3 shows what was just stored, re-read through setSqlParams, rather than
                    // the reply list itself.
                    if (loadPattern == 3)
                        loadLocalData();
                    else
                        mAdapter.setDatas(list);
                    // A full first page means more may follow. With the default limit of 20, 20
                    // rows add a fresh footer and 12 rows add none.
                    if (list.size() >= limit)
                        mAdapter.setFooterView(createFooterView());//更换底部
                } else {//其他页
                    // A short later page is the last one: 12 rows with limit 20 remove the footer
                    // so no further page is asked for.
                    if (list.size() < limit)
                        mAdapter.removeFooterView();//移除底部加载Item
                    // The adapter's list notifies the adapter itself when rows are added to it.
                    mAdapter.getDatas().addAll(list);
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mRecyclerViewBg.setVisibility(View.GONE);
            } else {//返回目前无数据
                mSwipeRefreshLayout.setRefreshing(false);
                if (pageInfo[0] == pageInfo[1]) {//初始页
                    // Unlike the non-empty branch, this delete runs whatever updLocalData says.
                    setDeleteSqlParams(new Delete().from(modelClass)).execute();
                    if (list == null)
                        list = new ArrayList<>();
                    if (loadPattern == 3)
                        loadLocalData();
                    else
                        mAdapter.setDatas(list);
                    mRecyclerViewBg.setVisibility(View.VISIBLE);
                } else {//非初始页,移除底部加载Item
                    mAdapter.removeFooterView();
                }
            }
        } else {//错误数据
            mSwipeRefreshLayout.setRefreshing(false);
            // Undoes the increment made by the footer click: a bad reply for page 3 puts the
            // counter back to 2, so the next trigger asks for page 3 again. The initial page is
            // never decremented.
            if (pageInfo[0] != pageInfo[1])
                pageInfo[1] -= 1;
        }
        // A setHttpState(false) from handleHttpData counts for this reply only.
        httpState = true;
        // Re-enables the footer that the click handler disabled, which lets the next load-more go
        // through.
        if (mAdapter != null && mAdapter.getFooterView() != null)
            mAdapter.getFooterView().setClickable(true);
    }

    public void handleHttpFailJson() {
        // Runs the mode-dependent failure hook before the shared page rollback below.
        handleHttpDataFailure();
        if (mAdapter.getFooterView() instanceof XListViewFooter)
            ((XListViewFooter) mAdapter.getFooterView()).setState(0);
        mSwipeRefreshLayout.setRefreshing(false);
        if (pageInfo[0] != pageInfo[1])
            pageInfo[1] -= 1;

        if (mAdapter != null && mAdapter.getFooterView() != null)
            mAdapter.getFooterView().setClickable(true);
    }


    /**
     * Binds one request's page and limit to its outcome and passes it to the fragment's success or
     * failure handling.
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

    /**
     * footerView ,需要重写移除footerView的相关代码
     */
    public XListViewFooter createFooterView() {
        // A new footer is built for each full first page, and it replaces the footer set from
        // setFooterLayoutId.
        XListViewFooter mFooterView = new XListViewFooter(getActivity());
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        mFooterView.setLayoutParams(layoutParams);
        mFooterView.setState(0);
        mFooterView.setBackgroundColor(ContextCompat.getColor(mRecyclerView.getContext(), R.color.white));
        mFooterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The footer stays unclickable while its page request is pending, so repeated
                // clicks or scroll triggers do nothing until the reply restores it.
                if (mAdapter.getFooterView().isClickable()) {
                    mAdapter.getFooterView().setClickable(false);
                    //加载中
                    ((XListViewFooter) v).setState(XListViewFooter.STATE_LOADING);
                    // The page is raised before the request; both failure paths lower it again.
                    pageInfo[1] += 1;
                    loadNetworkData(pageInfo[1], pageInfo[2]);
                }
            }
        });
        return mFooterView;
    }

    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //当滑动停止且到达底部时触发加载
            if (newState == RecyclerView.SCROLL_STATE_IDLE && AbsRecyclerViewFM.isVisBottom(recyclerView)) {
                // performClick runs the footer's own listener. For a footer made by
                // createFooterView, the clickable check there keeps this from stacking requests.
                if (mAdapter.getFooterView() != null && mAdapter.getFooterView().getVisibility() == View.VISIBLE)
                    mAdapter.getFooterView().performClick();
            }
        }
    }


    /**
     * Needs a LinearLayoutManager or a subclass such as GridLayoutManager, since other managers
     * fail the cast.
     */
    public static boolean isVisBottom(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        //屏幕中最后一个可见子项的position
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        //当前屏幕所看到的子项个数
        int visibleItemCount = layoutManager.getChildCount();
        //当前RecyclerView的所有子项个数
        int totalItemCount = layoutManager.getItemCount();
        //RecyclerView的滑动状态
        int state = recyclerView.getScrollState();
        // The child count check matters for an empty list: findLastVisibleItemPosition gives -1
        // and totalItemCount - 1 is also -1, so without it an empty list would count as being at
        // the bottom.
        return visibleItemCount > 0 && lastVisiblePosition == totalItemCount - 1 && state == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * 页面封装信息初始化
     *
     * @return 0初始页 1当前页 2显示条数
     */
    public int[] setPageInfo() {
        // Index 0 is the initial page, 1 the current page, 2 the page size. Subclasses can
        // override this, for example with {0, 0, 10} for zero-based pages of ten.
        return new int[]{1, 1, 20};
    }

    /**
     * @return 0初始页 1当前页 2显示条数
     */
    public int[] getPageInfo() {
        // This is the live array, so a caller that changes it changes the paging state.
        return pageInfo;
    }


    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public BaseRecyclerAdapter<T> getAdapter() {
        return mAdapter;
    }

    protected abstract void bindItemData(RecyclerViewHolder holder, int position, T item);

    protected void bindItemDataLocal(RecyclerViewHolder holder, int position, T item) {
    }

    protected abstract int setItemLayoutId(int viewType);

    protected BaseRecyclerAdapter setAdapter() {
        // Starts with an empty list, so the first setDatas call fills it.
        return new MyAdapter(getActivity(), new ArrayList<T>());
    }

    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        // A vertical list with horizontal scrolling disabled, which matches the
        // LinearLayoutManager cast in isVisBottom.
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

    /**
     * Called for each request, and page and limit are added to the object it returns.
     */
    protected JSONObject setHttpParams() {
        return new JSONObject();
    }

    protected String setHttpPath() {
        // Subclasses return the path passed to BaseHttp.query for each page request.
        return "";
    }

    protected List<T> handleHttpData(JSONObject jsonObject) {
        // Subclasses turn the raw reply into rows here and may call setHttpState(false) to mark
        // the reply as unusable.
        return null;
    }

    protected void handleHttpDataFailure() {
        // Only mode 2, where no local rows were shown, reports the failure through showLodingFail;
        // the other modes leave the list as it stands.
        switch (loadPattern) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                showLodingFail();
                break;
        }
    }

    protected void setHttpState(boolean httpState) {
        // The value is reset to true after each reply is handled.
        this.httpState = httpState;
    }

    /**
     * 加载网络数据后也要重写加载本地方法
     *
     * @param loadPattern 1只加载本地数据库 2只加载网络数据 3加载网络数据操作本地数据库 4其他方法请求
     */
    protected void setLoadPattern(int loadPattern) {
        this.loadPattern = loadPattern;
    }

    protected void setUpdLocalData(boolean updLocalData) {
        this.updLocalData = updLocalData;
    }

    /**
     * 设置条目类型
     *
     * @param position
     */
    protected int setItemViewType(int position) {
        // Type 2 gets one grid span in setSpanSize, so the default rows fill the grid cell by
        // cell.
        return 2;
    }

    /**
     * 重写此方法加载其他数据
     *
     * @param page
     * @param limit
     */
    public void loadOtherData(int page, int limit) {

    }

    protected From setSqlParams(From from) {
        // Hook to narrow the local select, for example with a where clause.
        return from;
    }

    protected From setDeleteSqlParams(From from) {
        // Whatever rows this delete matches are removed before a reply's rows are saved, or
        // cleared when the first page comes back empty.
        return from;
    }

    /**
     * Sends each adapter callback to the fragment's overridable hooks, so subclasses never
     * subclass the adapter themselves.
     */
    protected class MyAdapter extends BaseRecyclerAdapter<T> {

        public MyAdapter(Context context, List<T> datas) {
            super(context, datas);
        }


        @Override
        public int setItemChildViewType(int position) {
            return setItemViewType(position);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return setItemLayoutId(viewType);
        }

        @Override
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

        /**
         * 因为瀑布流等会错位显示等，所以要自己设置
         *
         * @param recyclerView
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // This runs inside mRecyclerView.setAdapter, after mAdapter has been assigned, so the
            // span lookup's use of mAdapter finds it set.
            setSpanSize(recyclerView);
        }
    }


    /**
     * The lookup is installed only for grid layouts. Item type 2 takes one span, the header and
     * footer types and any other type take the full row.
     */
    protected void setSpanSize(final RecyclerView recyclerView) {
        // A non-grid manager gets no lookup, and rows keep the manager's default sizing.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //头部和底部类型
                    return (mAdapter.getItemViewType(position) == BaseRecyclerAdapter.TYPE_HEADER
                            || mAdapter.getItemViewType(position) == BaseRecyclerAdapter.TYPE_FOOTER) ? gridManager.getSpanCount() : mAdapter.getItemViewType(position) == 2 ? 1 : gridManager.getSpanCount();
                }
            });
        }
    }

}
