/*
 * Shows a clear icon as the right compound drawable only while the field is focused and non-empty,
 * and empties the field when a touch is released over that icon. Visibility is recomputed on focus
 * changes and on text changes, with mHasFocus shared between the two so that text set while
 * unfocused does not show the icon. setClearIconVisible keeps the left, top and bottom drawables
 * as they are.
 */
package com.garsario.lib_comn.widget.editText;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text; tapping the icon
 * empties the field. The icon is the layout's drawableRight, or the system's clear icon.
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable mClearDrawable;
    private boolean mHasFocus;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        // Index 2 is the right drawable. One from the layout already has bounds, but the fallback
        // below needs explicit bounds because setCompoundDrawables draws with whatever bounds a
        // drawable has.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
            // 18dp rounded to pixels, for example 54 at density 3.
            int size = (int) (18 * getResources().getDisplayMetrics().density + 0.5f);
            mClearDrawable.setBounds(0, 0, size, size);
        }
        // Starts hidden; mClearDrawable is kept and put back once the field has focus and text.
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mHasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        mHasFocus = focused;
        setClearIconVisible(focused && getText().length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getCompoundDrawables reflects the current visibility, so taps only clear while the icon
        // is showing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit zone runs from where the right padding area begins (total padding includes
            // the drawable and its gap) to where the plain padding begins; both bounds are strict.
            int iconLeft = getWidth() - getTotalPaddingRight();
            if (event.getX() > iconLeft && event.getX() < getWidth() - getPaddingRight()) {
                setText("");
            }
        }
        // The event is still passed on, so cursor placement and click handling happen even after
        // clearing.
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
