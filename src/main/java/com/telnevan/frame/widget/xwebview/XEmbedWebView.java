package com.telnevan.frame.widget.xwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView embedded in a scrolling page: it measures to the full height of its content and leaves
 * scrolling to the page around it.
 */
public class XEmbedWebView extends WebView {

    public XEmbedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Settings for showing an HTML fragment: scripts and images on, the content laid out to the
     * view's width, no zoom and no scroll bars of its own.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        // The constructor does not call this. Until a caller does, the WebView keeps its default
        // settings.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("utf-8");
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top 2 bits. Integer.MAX_VALUE >> 2 (1073741823) is
        // the largest size that fits, so AT_MOST with it lets the page grow to its full content
        // height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
