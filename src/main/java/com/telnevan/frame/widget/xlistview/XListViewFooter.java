/*
 * A centred footer row with a spinner and hint text; setState switches it between the loading look
 * and the normal one.
 */
package com.telnevan.frame.widget.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.R;

/**
 * 列表底部"加载更多": 0 正常, 2 加载中
 */
public class XListViewFooter extends LinearLayout {
    public final static int STATE_LOADING = 2;

    private View mProgressBar;
    private TextView mHintView;

    public XListViewFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Inflated without attaching, then added with explicit full-width, wrap-height params that
        // replace those of the layout root.
        View content = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mProgressBar = content.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) content.findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        // Any value other than STATE_LOADING, not only 0, hides the spinner and shows the normal
        // hint.
        if (state == STATE_LOADING) {
            mProgressBar.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.xlistview_footer_hint_loading);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mHintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }
}
