/*
 * Wraps the title bar's child views: init finds them inside this layout and wires the back icon,
 * after which the setters change text, colour, visibility and click actions. init has to run
 * before any setter, since the fields stay null until then.
 */
package com.telnevan.frame.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.R;

/**
 * The screens' title bar (layout base_title): a back icon on the left that closes the screen
 * unless a screen sets its own action, the title, and a right text shown once it is set.
 */
public class TitleView extends LinearLayout {
    private ImageView mLeft;
    private TextView mContent;
    private TextView mRight;
    private View mLine;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(final Activity activity) {
        mLeft = (ImageView) findViewById(R.id.comn_title_left);
        mContent = (TextView) findViewById(R.id.comn_title_content);
        mRight = (TextView) findViewById(R.id.comn_title_right);
        mLine = findViewById(R.id.comn_title_line);
        // Default back action; setLeftOnclickListener replaces it, because a view keeps only one
        // click listener.
        mLeft.setOnClickListener(v -> activity.finish());
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setContentColor(int color) {
        mContent.setTextColor(color);
    }

    public void setLeftIsShow(boolean show) {
        // INVISIBLE keeps the icon's space, so the title does not shift sideways.
        mLeft.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLineIsShow(boolean show) {
        // GONE removes the divider's space as well.
        mLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLeftOnclickListener(View.OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setRightContent(String content) {
        mRight.setText(content);
        // Made visible even when the text is empty.
        mRight.setVisibility(View.VISIBLE);
    }

    public void setRightOnclickListener(View.OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }
}
