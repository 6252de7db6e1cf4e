/*
 * onCreate inflates one shared shell and finds its title, content, overlay and refresh areas. It
 * applies a @ContentView layout, if the class has one, before onCreateBase runs. Each
 * setContentView empties the title and content areas, hides the overlay and sets the shell again,
 * so a screen can swap layouts. The overlay's progress, text and tap handler are shared by
 * showLoding, the failure states and dismissLoding.
 */
package com.telnevan.frame.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevan.frame.R;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.widget.TitleView;
import com.telnevan.frame.widget.xrefresh.XSwipeRefreshLayout;

import java.lang.reflect.Field;

/**
 * Base of the app's screens. Each screen builds itself in onCreateBase, calling setContentView with
 * its layout, which puts the layout under the title bar (unless setTitleIsShow() is false) and the
 * pull-to-refresh bar (off until a screen enables it), above them the loading/failure overlay, and
 * then fills the @ViewInject fields.
 */
public abstract class BaseUI extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    public LayoutInflater inflater;
    public TitleView titleView;
    public XSwipeRefreshLayout refreshBar;
    private View rootView;
    private ViewGroup titleLayout;
    private ViewGroup contentLayout;
    private View lodingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        rootView = inflater.inflate(R.layout.base_ui, null);
        titleLayout = (ViewGroup) rootView.findViewById(R.id.base_title_layout);
        contentLayout = (ViewGroup) rootView.findViewById(R.id.base_content_layout);
        lodingView = rootView.findViewById(R.id.base_loding);
        refreshBar = (XSwipeRefreshLayout) rootView.findViewById(R.id.base_refresh_bar);
        // Pull to refresh starts off; a screen must enable refreshBar to use it.
        refreshBar.setEnabled(false);
        refreshBar.setColorSchemeResources(R.color.base_refresh);
        refreshBar.setOnRefreshListener(this);
        ContentView contentView = getClass().getAnnotation(ContentView.class);
        if (contentView != null)
            setContentView(contentView.value());
        // Runs after any annotated layout, so screens can use injected fields here.
        onCreateBase();
    }

    protected abstract void onCreateBase();

    @Override
    public void setContentView(int layoutResID) {
        // Clearing first stops a second call from stacking a new layout on top of the old one.
        titleLayout.removeAllViews();
        contentLayout.removeAllViews();
        lodingView.setVisibility(View.GONE);
        if (setTitleIsShow()) {
            titleView = (TitleView) inflater.inflate(R.layout.base_title, titleLayout, false);
            titleView.init(this);
            titleLayout.addView(titleView);
        }
        // attachToRoot true adds the inflated layout straight into the content area.
        inflater.inflate(layoutResID, contentLayout, true);
        super.setContentView(rootView);
        // Injection runs after the shell is set on the window, because findViewById searches the
        // window's views.
        injectViews();
    }

    private void injectViews() {
        // The walk starts at the concrete class and stops before BaseUI. For a screen that extends
        // AbsRecyclerViewUI, it scans the screen and then AbsRecyclerViewUI, but not BaseUI's own
        // fields.
        for (Class<?> c = getClass(); c != BaseUI.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null)
                    continue;
                field.setAccessible(true);
                try {
                    // An id that is missing from the layout leaves the field null.
                    field.set(this, findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    // Rethrown unchecked, because setContentView cannot throw checked exceptions.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Returning false leaves titleView null and the title area empty.
     */
    public boolean setTitleIsShow() {
        return true;
    }

    public TitleView getTitleView() {
        return titleView;
    }

    @Override
    public void onRefresh() {
        // By default a refresh only stops the spinner.
        refreshBar.setRefreshing(false);
    }

    protected void alert(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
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
     * Called by a tap on the failure state: screens reload here.
     */
    protected void showLodingFailCallMethod() {
    }

    protected void dismissLoding() {
        lodingView.setVisibility(View.GONE);
    }

    private void setLoding(boolean loding, int textId) {
        lodingView.findViewById(R.id.base_loding_progress).setVisibility(loding ? View.VISIBLE : View.GONE);
        ((TextView) lodingView.findViewById(R.id.base_loding_text)).setText(textId);
        // The loading state removes the tap handler, and the failure states set it.
        lodingView.setOnClickListener(loding ? null : v -> showLodingFailCallMethod());
        lodingView.setVisibility(View.VISIBLE);
    }
}
