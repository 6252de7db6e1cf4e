/*
 * Maps adapter positions onto an optional header at the top, the data rows, and an optional footer
 * at the end. Subclasses supply layouts and binding through getItemLayoutId, bindData and
 * setItemChildViewType, which all see data indexes. Header and footer live inside FrameLayout
 * containers that onBindViewHolder fills with the current view.
 */
package com.telnevan.frame.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView 通用适配器: 数据项 + 可选的头部/底部视图
 * 头部、底部的视图类型为 65304、65305; 数据项的 position 为数据下标(不含头部)
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * setItemChildViewType must not return either value, or a data row would be handled as header
     * or footer.
     */
    public static final int TYPE_HEADER = 65304;
    public static final int TYPE_FOOTER = 65305;

    protected Context mContext;
    /**
     * The caller's list is kept itself, not copied, so changes made to it directly show up after a
     * notify call.
     */
    private List<T> mDatas;
    /**
     * getDatas() 返回的列表: 增删直接写入数据源并刷新列表, 所以追加的分页数据会立即显示
     */
    private final List<T> mDataView = new DataList();
    private View mHeaderView;
    private View mFooterView;

    public BaseRecyclerAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindData(RecyclerViewHolder holder, int position, T item);

    public void bindDataLocal(RecyclerViewHolder holder, int position, T item) {
    }

    /**
     * Default 0 gives every data row the same type; position here is the data index.
     */
    public int setItemChildViewType(int position) {
        return 0;
    }

    public List<T> getDatas() {
        return mDataView;
    }

    public void setDatas(List<T> datas) {
        // Passing getDatas() back keeps the current source; storing the view as its own source
        // would make get and size call themselves.
        if (datas != mDataView)
            this.mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        mDataView.remove(position);
    }

    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setFooterView(View footerView) {
        this.mFooterView = footerView;
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void removeFooterView() {
        this.mFooterView = null;
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: 5 data items plus header and footer gives 7 positions.
        return mDatas.size() + getHeaderCount() + (mFooterView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0)
            return TYPE_HEADER;
        if (mFooterView != null && position == getItemCount() - 1)
            return TYPE_FOOTER;
        // With a header, adapter position 3 is data index 2.
        return setItemChildViewType(position - getHeaderCount());
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            // 头部/底部放在容器里, 换了头部/底部视图后复用的 holder 也显示新的视图
            FrameLayout container = new FrameLayout(parent.getContext());
            RecyclerView.LayoutParams params;
            // In a staggered grid the container spans every column so it takes the full width.
            if (parent instanceof RecyclerView && ((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams staggered = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                staggered.setFullSpan(true);
                params = staggered;
            } else {
                params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            container.setLayoutParams(params);
            return new RecyclerViewHolder(container);
        }
        // Inflated against parent so the item's layout params resolve, but not attached.
        View view = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View view = viewType == TYPE_HEADER ? mHeaderView : mFooterView;
            FrameLayout container = (FrameLayout) holder.itemView;
            // Re-added only when not already in this container; it is first taken from any other
            // parent, since a view can have just one and addView would throw.
            if (view.getParent() != container) {
                container.removeAllViews();
                if (view.getParent() != null)
                    ((ViewGroup) view.getParent()).removeView(view);
                container.addView(view);
            }
            return;
        }
        int index = position - getHeaderCount();
        T item = mDatas.get(index);
        bindData(holder, index, item);
        // Runs after bindData with the same index and item, as an extra hook for subclasses.
        bindDataLocal(holder, index, item);
    }

    /**
     * 数据源的视图: 增删都写入当前数据源并 notifyDataSetChanged()
     */
    private class DataList extends AbstractList<T> {
        @Override
        public T get(int index) {
            // Reads go straight to the current mDatas, so after setDatas the view follows the new
            // list; set is not overridden and throws UnsupportedOperationException from
            // AbstractList.
            return mDatas.get(index);
        }

        @Override
        public int size() {
            return mDatas.size();
        }

        @Override
        public void add(int index, T element) {
            // AbstractList.add(e) calls this with index size(), so a plain append also refreshes
            // the list.
            mDatas.add(index, element);
            notifyDataSetChanged();
        }

        @Override
        public T remove(int index) {
            T old = mDatas.remove(index);
            notifyDataSetChanged();
            return old;
        }

        @Override
        public boolean addAll(Collection<? extends T> c) {
            // Copying c first lets the list be extended with itself, e.g.
            // getDatas().addAll(getDatas()); the refresh happens even when nothing was added.
            boolean changed = mDatas.addAll(new ArrayList<T>(c));
            notifyDataSetChanged();
            return changed;
        }
    }
}
