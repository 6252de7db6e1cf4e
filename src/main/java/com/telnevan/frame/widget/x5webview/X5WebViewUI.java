package com.telnevan.frame.widget.x5webview;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.telnevan.frame.R;
import com.telnevan.frame.ui.activity.BaseUI;

/**
 * Web page screen: shows the page of the "url" extra under a title bar reading the "title" extra.
 * Back goes back through the page's history first.
 */
public class X5WebViewUI extends BaseUI {
    private X5WebView mWebView;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.base_ui_x5_webview);
        mWebView = (X5WebView) findViewById(R.id.x5WebView);
        // A missing "title" extra gives null, which shows as an empty title.
        getTitleView().setContent(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        // With no "url" extra the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first. Only when there is none does the screen close.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
