/*
 * Works like BaseUI, but the shell is inflated against the container without being attached,
 * because the fragment manager attaches the view that onCreateView returns. There is no
 * @ContentView or field injection, so onCreateBase must call setContentView itself, or the content
 * area stays empty. findViewById searches the shell, so it works only after onCreateView.
 */
package com.telnevan.frame.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevan.frame.R;
import com.telnevan.frame.widget.TitleView;
import com.telnevan.frame.widget.xrefresh.XSwipeRefreshLayout;

/**
 * Base of the app's fragments, the twin of BaseUI: onCreateBase builds the fragment through
 * setContentView, which returns the inflated layout (also kept in rootLayout).
 */
public abstract class BaseFM extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public LayoutInflater inflater;
    public TitleView titleView;
    public XSwipeRefreshLayout refreshBar;
    public View rootLayout;
    private View rootView;
    private ViewGroup titleLayout;
    private ViewGroup contentLayout;
    private View lodingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.base_ui, container, false);
        titleLayout = (ViewGroup) rootView.findViewById(R.id.base_title_layout);
        contentLayout = (ViewGroup) rootView.findViewById(R.id.base_content_layout);
        lodingView = rootView.findViewById(R.id.base_loding);
        refreshBar = (XSwipeRefreshLayout) rootView.findViewById(R.id.base_refresh_bar);
        refreshBar.setEnabled(false);
        refreshBar.setColorSchemeResources(R.color.base_refresh);
        refreshBar.setOnRefreshListener(this);
        // Runs before rootView is returned, so the layout is in place before the view is attached.
        onCreateBase();
        return rootView;
    }

    protected abstract void onCreateBase();

    public View setContentView(int layoutResID) {
        titleLayout.removeAllViews();
        contentLayout.removeAllViews();
        lodingView.setVisibility(View.GONE);
        if (setTitleIsShow()) {
            titleView = (TitleView) inflater.inflate(R.layout.base_title, titleLayout, false);
            // During onCreateView the fragment is attached, so getActivity gives the host the
            // title bar works with.
            titleView.init(getActivity());
            titleLayout.addView(titleView);
        }
        // Inflating with attach false returns the layout's own root rather than contentLayout, and
        // still uses the parent's layout params; it is then added by hand.
        rootLayout = inflater.inflate(layoutResID, contentLayout, false);
        contentLayout.addView(rootLayout);
        return rootLayout;
    }

    public <T extends View> T findViewById(int id) {
        // rootView is set only in onCreateView, so calls made before it fail.
        return rootView.findViewById(id);
    }

    public boolean setTitleIsShow() {
        return true;
    }

    public TitleView getTitleView() {
        return titleView;
    }

    @Override
    public void onRefresh() {
        refreshBar.setRefreshing(false);
    }

    protected void alert(String msg) {
        // Uses the shell's context, so it works even where getActivity is not wanted.
        Toast.makeText(rootView.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void showLoding() {
        setLoding(true, R.string.base_loding);
    }

    protected void showLodingFail() {
        setLoding(false, R.string.base_loding_fail);
    }

    /**
     * The failure state; a tap on it calls showLodingFailCallMethod, as it does after
     * showLodingFail.
     */
    protected void showLodingFailCall() {
        setLoding(false, R.string.base_loding_fail_call);
    }

    /**
     * Called by a tap on the failure state: fragments reload here.
     */
    protected void showLodingFailCallMethod() {
    }

    protected void dismissLoding() {
        lodingView.setVisibility(View.GONE);
    }

    private void setLoding(boolean loding, int textId) {
        lodingView.findViewById(R.id.base_loding_progress).setVisibility(loding ? View.VISIBLE : View.GONE);
        ((TextView) lodingView.findViewById(R.id.base_loding_text)).setText(textId);
        // Like BaseUI, the loading state removes the tap handler and the failure states set it.
        lodingView.setOnClickListener(loding ? null : v -> showLodingFailCallMethod());
        lodingView.setVisibility(View.VISIBLE);
    }
}
