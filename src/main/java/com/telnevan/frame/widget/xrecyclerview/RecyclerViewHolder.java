/*
 * Wraps one item view and caches its children by id, so repeated lookups during rebinding skip
 * findViewById; the typed getters, setText and setClickListener all go through getView.
 */
package com.telnevan.frame.widget.xrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用 ViewHolder: 按 id 查找并缓存子控件
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id caches null, which reads as absent, so it is searched again on the next
        // call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked: asking for the wrong type fails with ClassCastException where the caller uses
        // the result.
        return (T) view;
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    public EditText getEditText(int viewId) {
        return getView(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        getTextView(viewId).setText(text);
    }

    public void setClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    /**
     * 整个条目的点击事件
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        // Replaces any listener set earlier on this item view.
        itemView.setOnClickListener(listener);
    }

    /**
     * Adapter that forwards onClick to onItemClick.
     */
    public static abstract class OnItemClickListener implements View.OnClickListener {
        public abstract void onItemClick(View view);

        @Override
        public void onClick(View v) {
            onItemClick(v);
        }
    }
}
