/*
 * Base fragment that lists ActiveAndroid models of type T in a RecyclerView under a swipe-refresh
 * layout. It fills the list from the model's local table, from a paged HTTP query, or from both,
 * as loadPattern chooses. onCreateBase builds the views and starts the first load. Pull-to-refresh
 * resets the current page to the start page, and a click on the load-more footer, which also fires
 * when scrolling stops at the bottom, advances it. Each HTTP reply returns through CallBack and
 * may rewrite the table, replace or extend the list, add or drop the footer, or step the page
 * back.
 */
package com.garsario.module_mall.view.main;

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
import com.garsario.lib_comn.mvpBase.activity.AbsRecyclerViewFM;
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

public abstract class HomeRecyclerViewFM<T extends Model> extends BaseFM implements SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView mRecyclerView;
    public XSwipeRefreshLayout mSwipeRefreshLayout;
    private BaseRecyclerAdapter<T> mAdapter;
    private LinearLayout mRecyclerViewBg;

    private Class<T> modelClass;
    /**
     * Only index 1 changes after creation: refresh sets it to index 0, a footer click adds one,
     * and a failed or rejected page request subtracts one again. Index 0 equal to index 1 marks a
     * first-page reply.
     */
    private int[] pageInfo;

    /**
     * When a subclass sets this false, the next success reply leaves the list and the table
     * untouched and only stops the spinner and steps the page back.
     */
    private boolean httpState = true;
    private int loadPattern = 0; //1为本地数据,2为服务器数据,3为刚开始为本地数据，加载后为服务器数据,4为其他设置值,0默认为 本地和网络数据
    /**
     * When true, each non-empty success reply first deletes the rows selected by
     * setDeleteSqlParams and then saves every returned model.
     */
    private boolean updLocalData = true; 

    @Override
    protected void onCreateBase() {
        pageInfo = setPageInfo();
        // Reads T from the direct superclass's type argument, so the concrete class must extend
        // HomeRecyclerViewFM<SomeModel> itself. A deeper subclass whose direct superclass is not
        // parameterized makes the cast throw.
        modelClass = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // The inflated layout must contain the frame's swipeRefresh, recyclerView and
        // recyclerViewBg ids, or the calls below hit null.
        View view = setContentView(setLayoutId());
        mSwipeRefreshLayout = (XSwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.base_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);   // 设置RecyclerView固定大小
        // The layout manager is set before the adapter because the adapter's attach callback reads
        // it to install the grid span lookup.
        mRecyclerView.setLayoutManager(setRecyclerViewLayoutManager());  // 设置布局管理器
        mRecyclerView.addItemDecoration(setRecyclerViewItemDecoration()); // 添加分割线
        mRecyclerView.addOnScrollListener(new MyOnScrollListener());
        mAdapter = setAdapter();
        mRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerViewBg = (LinearLayout) view.findViewById(R.id.recyclerViewBg);
        // The empty-state background stays up until a load returns rows.
        mRecyclerViewBg.setVisibility(View.VISIBLE);
        // Header and footer views are added only when a subclass returns a non-zero layout id.
        if (setHeadLayoutId() != 0) {
            mAdapter.setHeaderView(inflater.inflate(setHeadLayoutId(), mRecyclerView, false));
        }
        if (setFooterLayoutId() != 0) {
            mAdapter.setFooterView(inflater.inflate(setFooterLayoutId(), mRecyclerView, false));
        }
        bindView(view);
        // Runs last so the adapter, header and footer exist when the first results arrive.
        loadData();
    }

    @Override
    public void onRefresh() {
        // Setting the current page back to the start page makes the coming reply replace the list
        // instead of appending to it.
        pageInfo[1] = pageInfo[0];
        // The spinner is shown before loading, so a synchronous local load can stop it again.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, 100);
        mSwipeRefreshLayout.setRefreshing(true);
        loadData();
    }

    public void loadData() {
        // Pattern 0 falls through: it shows the table at once, then requests the current page.
        // Pattern 3 only requests, and differs from 2 in how a first-page reply is shown. Pattern
        // 4 defers to loadOtherData, which does nothing by default. Other values load nothing.
        switch (loadPattern) {
            case 0:
                loadLocalData();
                // 继续加载网络数据
            case 2:
            case 3:
                loadNetworkData(pageInfo[1], pageInfo[2]);
                break;
            case 1:
                loadLocalData();
                break;
            case 4:
                loadOtherData(pageInfo[1], pageInfo[2]);
                break;
        }
    }

    private void loadLocalData() {
        // Selects every row of the model's table, narrowed by whatever setSqlParams adds, and runs
        // before this method returns.
        From sql = new Select().from(modelClass);
        List<T> result = setSqlParams(sql).execute();
        mSwipeRefreshLayout.setRefreshing(false);
        // Both branches hand the new list to the adapter; a full refresh is requested explicitly
        // only when the adapter already held rows.
        if (mAdapter.getDatas() == null || mAdapter.getDatas().size() <= 0) {
            mAdapter.setDatas(result);//普通方式
        } else {
            mAdapter.setDatas(result);
            mAdapter.notifyDataSetChanged();
        }

        if (result.size() > 0) {
            mRecyclerViewBg.setVisibility(View.GONE);
        } else {
            mRecyclerViewBg.setVisibility(View.VISIBLE);
        }
        dismissLoding();
    }

    public void loadNetworkData(final int page, final int limit) {
        JSONObject params = setHttpParams();
        try {
            // Added after setHttpParams, so these two keys overwrite any same-named keys a
            // subclass put in.
            params.put("pageNum", page);
            params.put("pageSize", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path comes from setHttpPath, which is empty by default, so a network-loading
        // subclass must override it.
        BaseHttp.getInstance().query(setHttpPath(), params, new CallBack(page, limit));
    }

    public void loadOtherData(int page, int limit) {
    }

    /**
     * Captures the page and limit of its own request, so the reply is judged against the values it
     * was sent with.
     */
    class CallBack extends HttpCallBack {
        public int page;
        public int limit;

        public CallBack(int page, int limit) {
            this.page = page;
            this.limit = limit;
        }

        @Override
        public void onSuccess(JSONObject response) {
            handleHttpSuccessJson(response, page, limit);
        }

        @Override
        public void onFail() {
            handleHttpFailJson();
        }
    }

    public void handleHttpSuccessJson(JSONObject response, int page, int limit) {
        // handleHttpData returns null unless overridden, and null is handled as an empty result.
        handleHttpSuccessJson(handleHttpData(response), page, limit);
    }

    protected List<T> handleHttpData(JSONObject response) {
        return null;
    }

    public void handleHttpSuccessJson(List<T> result, int page, int limit) {
        // Puts the footer back to its idle state 0, ending the loading indicator set by a footer
        // click.
        if (mAdapter.getFooterView() instanceof XListViewFooter) {
            ((XListViewFooter) mAdapter.getFooterView()).setState(0);
        }
        if (httpState) {
            if (result != null && result.size() > 0) {
                if (updLocalData) {
                    // Runs for every page, so with the default setDeleteSqlParams the table
                    // afterwards holds only this reply's rows; for example, a page-2 reply of 20
                    // rows replaces the table with those 20.
                    From sql = new Delete().from(modelClass);
                    setDeleteSqlParams(sql).execute();
                    for (Model model : result) {
                        model.save();
                    }
                }

                // First-page reply: pattern 3 redisplays the table it just saved, and other
                // patterns show the reply itself.
                if (pageInfo[0] == pageInfo[1]) {
                    if (loadPattern == 3) {
                        loadLocalData();
                    } else {
                        mAdapter.setDatas(result);
                    }
                    // A full page means more may follow, so a newly built footer is installed;
                    // with limit 20, a reply of 20 rows adds it and one of 15 rows does not.
                    if (result.size() >= limit) {
                        mAdapter.setFooterView(createFooterView());
                    }
                } else {
                    // A later page shorter than the limit is taken as the last one, so the footer
                    // goes away.
                    if (result.size() < limit) {
                        mAdapter.removeFooterView();
                    }
                    // Appends in place to the adapter's list, which notifies the adapter itself.
                    mAdapter.getDatas().addAll(result);
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mRecyclerViewBg.setVisibility(View.GONE);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                if (pageInfo[0] == pageInfo[1]) {
                    // An empty first page clears the table even when updLocalData is false, then
                    // empties the list and shows the empty-state background.
                    From sql = new Delete().from(modelClass);
                    setDeleteSqlParams(sql).execute();
                    if (result == null) {
                        result = new ArrayList<T>();
                    }
                    if (loadPattern == 3) {
                        loadLocalData();
                    } else {
                        mAdapter.setDatas(result);
                    }
                    mRecyclerViewBg.setVisibility(View.VISIBLE);
                } else {
                    // An empty later page removes the footer without changing the page counter.
                    mAdapter.removeFooterView();
                }
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            // Stepping back lets the next footer click request the same page again; a first-page
            // counter is left alone.
            if (pageInfo[0] != pageInfo[1]) {
                pageInfo[1]--;
            }
        }
        // A setHttpState(false) from handleHttpData counts for this reply only.
        httpState = true;
        if (mAdapter != null && mAdapter.getFooterView() != null) {
            // Re-enables the footer so the next click can start another request.
            mAdapter.getFooterView().setClickable(true);
        }
    }

    public void handleHttpFailJson() {
        // The subclass hook runs before the shared cleanup, which mirrors the rejected-reply
        // branch of the success path.
        handleHttpDataFailure();
        if (mAdapter.getFooterView() instanceof XListViewFooter) {
            ((XListViewFooter) mAdapter.getFooterView()).setState(0);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        if (pageInfo[0] != pageInfo[1]) {
            pageInfo[1]--;
        }
        if (mAdapter != null && mAdapter.getFooterView() != null) {
            mAdapter.getFooterView().setClickable(true);
        }
    }

    public XListViewFooter createFooterView() {
        // Builds a new footer each time; state 0 is the same idle state the reply handlers
        // restore.
        XListViewFooter xListViewFooter = new XListViewFooter(getActivity());
        xListViewFooter.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        xListViewFooter.setState(0);
        xListViewFooter.setBackgroundColor(ContextCompat.getColor(mRecyclerView.getContext(), R.color.white));
        xListViewFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clickable acts as a busy flag: it is cleared here and after a request completes
                // the handlers set it true again.
                if (mAdapter.getFooterView().isClickable()) {
                    mAdapter.getFooterView().setClickable(false);
                    ((XListViewFooter) view).setState(XListViewFooter.STATE_LOADING);
                    // With the default pageInfo {1, 1, 20}, the first click requests pageNum 2
                    // with pageSize 20.
                    pageInfo[1]++;
                    loadNetworkData(pageInfo[1], pageInfo[2]);
                }
            }
        });
        return xListViewFooter;
    }

    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loading starts only when the list is idle at the bottom with a visible footer, and
            // performClick still passes through the footer's busy check.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Asks AbsRecyclerViewFM, which also reads the default linear manager.
                if (AbsRecyclerViewFM.isVisBottom(recyclerView)) {
                    if (mAdapter.getFooterView() != null && mAdapter.getFooterView().getVisibility() == View.VISIBLE) {
                        mAdapter.getFooterView().performClick();
                    }
                }
            }
        }
    }

    /**
     * 绑定页面布局文件
     */
    abstract protected int setLayoutId();

    /**
     * 绑定item布局文件
     */
    abstract protected int setItemLayoutId(int viewType);

    /**
     * 设置页面信息[0起始页数,1当前页数,2页面显示数量]
     */
    public int[] setPageInfo() {
        // Start page 1, current page 1, 20 items per page; subclasses may override these values.
        return new int[]{1, 1, 20};
    }

    /**
     * 获取页面信息[0起始页数,1当前页数,2页面显示数量]
     */
    public int[] getPageInfo() {
        // Returns the live array, so a caller's changes alter the paging state directly.
        return pageInfo;
    }

    /**
     * 获取 RecyclerView
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * 获取 BaseRecyclerAdapter 通过getDatalist();获取数据源
     */
    public BaseRecyclerAdapter<T> getAdapter() {
        return mAdapter;
    }

    /**
     * 设置 RecyclerView 使用何种布局管理器 默认线性布局,上下滑动,可设置为网格,流式布局等等.
     */
    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        // Vertical linear list with horizontal scrolling turned off.
        return new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
    }

    /**
     * 添加 RecyclerView 每一项item的分割线
     */
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new BaseItemDecoration(getActivity());
    }

    /**
     * 设置RecyclerView头部布局文件
     */
    protected int setHeadLayoutId() {
        return 0;
    }

    /**
     * 设置RecyclerView底部布局文件
     */
    protected int setFooterLayoutId() {
        return 0;
    }

    /**
     * 设置http请求path
     */
    protected String setHttpPath() {
        return "";
    }

    /**
     * 设置http请求参数 默认添加pageNum&pageSize 注:添加pageInfo的当前页和显示数量
     */
    protected JSONObject setHttpParams() {
        // Returns a new object per call, which loadNetworkData then extends with pageNum and
        // pageSize.
        return new JSONObject();
    }

    /**
     * 绑定页面控件各种事件代码实现
     */
    protected void bindView(View view) {
    }


    /**
     * 处理http请求失败 默认仅在服务器数据方式(2)下显示加载失败
     */
    protected void handleHttpDataFailure() {
        switch (loadPattern) {
            case 1:
            case 0:
                break;
            case 2:
                showLodingFail();
                break;
        }
    }

    /**
     * 设置http请求是否成功 失败则不更新界面 无自定义条件可以不添加
     */
    protected void setHttpState(boolean httpState) {
        this.httpState = httpState;
    }

    /**
     * 设置 页面加载方式(可不设置默认为0): 1为本地数据,2为服务器数据,3为刚开始为本地数据，加载后为服务器数据,4为其他设置值,0默认为 本地和网络数据
     */
    protected void setLoadPattern(int loadPattern) {
        // Read on every loadData call and every reply, so a change takes effect at the next load.
        this.loadPattern = loadPattern;
    }

    /**
     * 设置http请求后的数据存入本地数据库 默认存储
     */
    protected void setUpdLocalData(boolean updLocalData) {
        this.updLocalData = updLocalData;
    }

    /**
     * 请求数据库在handleHttpSuccessJson数据存入本地之前 数据操作更新
     */
    protected From setDeleteSqlParams(From sql) {
        return sql;
    }

    /**
     * 请求数据库在handleHttpSuccessJson数据存入本地之后 数据覆盖更新
     */
    protected From setSqlParams(From sql) {
        return sql;
    }

    /**
     * 自定义 设置 BaseRecyclerAdapter 不配置Type
     */
    protected BaseRecyclerAdapter setAdapter() {
        // The default adapter starts with an empty list that loads fill in; the raw return type
        // lets subclasses return any BaseRecyclerAdapter.
        return new MyAdapter(getActivity(), new ArrayList<T>());
    }

    /**
     * Forwards each adapter callback to the matching fragment hook, so subclasses fill items
     * without writing an adapter.
     */
    protected class MyAdapter extends BaseRecyclerAdapter<T> {
        public MyAdapter(Context context, List<T> datalist) {
            super(context, datalist);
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
        public void bindData(final RecyclerViewHolder holder, final int position, T item) {
            bindItemData(holder, position, item);
        }

        @Override
        public void bindDataLocal(final RecyclerViewHolder holder, final int position, T item) {
            bindItemDataLocal(holder, position, item);
        }

        public List<T> getDatalist() {
            return super.getDatas();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            setSpanSize(recyclerView);
        }
    }

    /**
     * 自定义 设置 BaseRecyclerAdapter 绑定type 默认2
     */
    protected int setItemViewType(int position) {
        // Type 2 is the type that setSpanSize gives a single grid span.
        return 2;
    }

    /**
     * 自定义 设置 BaseRecyclerAdapter item填充数据
     */
    abstract protected void bindItemData(RecyclerViewHolder holder, final int position, T item);

    /**
     * 自定义 设置 BaseRecyclerAdapter item填充数据(本地)
     */
    protected void bindItemDataLocal(RecyclerViewHolder holder, final int position, T item) {

    }

    /**
     * 设置 BaseRecyclerAdapter item布局方式 默认不设置
     * 注:1.HeaderView、FooterView为独立控件
     * 2.65304、65305为HeaderView、FooterView保留数值.
     */
    protected void setSpanSize(final RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Other layout managers, such as the default linear one, are left as they are.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header and footer view types fill the whole row and type 2 items take one
                    // span; other types fill the whole row too.
                    if (mAdapter.getItemViewType(position) == BaseRecyclerAdapter.TYPE_HEADER ||
                            mAdapter.getItemViewType(position) == BaseRecyclerAdapter.TYPE_FOOTER) {
                        return gridManager.getSpanCount();
                    } else if (mAdapter.getItemViewType(position) == 2) {
                        return 1;
                    } else {
                        return gridManager.getSpanCount();
                    }
                }
            });
        }
    }
}
