package com.garsario.module_mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings shared by the step views. Steps before the complecting position are done (complete
 * icon, completed line and text colours), the step at it is the current one (attention icon), later
 * steps are to come (default icon); the current and later steps take the uncompleted text colour.
 * The setters chain; execute() builds the view.
 */
public abstract class BaseStepView<T extends BaseStepView<T>> extends LinearLayout {
    protected int mComplectingPosition;
    protected List<String> mTexts = new ArrayList<>();
    protected int mCompletedLineColor;
    protected int mUnCompletedLineColor;
    protected int mComplectedTextColor;
    protected int mUnComplectedTextColor;
    protected Drawable mCompleteIcon;
    protected Drawable mDefaultIcon;
    protected Drawable mAttentionIcon;
    protected Paint mLinePaint;

    BaseStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Line width is 1dp, rounded by dp2px, so it scales with screen density.
        mLinePaint.setStrokeWidth(dp2px(1));
    }

    /**
     * The cast holds while every subclass names itself as T, as both step views do. This lets the
     * shared setters return the subclass, so its own setters can follow in the same chain.
     */
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setStepsViewIndicatorComplectingPosition(int complectingPosition) {
        mComplectingPosition = complectingPosition;
        return self();
    }

    public T setStepViewTexts(List<String> texts) {
        // The list is kept as passed, not copied. Later changes to it show on the next execute or
        // redraw, and a null list fails when its size is read.
        mTexts = texts;
        return self();
    }

    public T setStepsViewIndicatorCompletedLineColor(int color) {
        mCompletedLineColor = color;
        return self();
    }

    public T setStepsViewIndicatorUnCompletedLineColor(int color) {
        mUnCompletedLineColor = color;
        return self();
    }

    public T setStepViewComplectedTextColor(int color) {
        mComplectedTextColor = color;
        return self();
    }

    public T setStepViewUnComplectedTextColor(int color) {
        mUnComplectedTextColor = color;
        return self();
    }

    public T setStepsViewIndicatorCompleteIcon(Drawable icon) {
        mCompleteIcon = icon;
        return self();
    }

    public T setStepsViewIndicatorDefaultIcon(Drawable icon) {
        mDefaultIcon = icon;
        return self();
    }

    public T setStepsViewIndicatorAttentionIcon(Drawable icon) {
        mAttentionIcon = icon;
        return self();
    }

    /**
     * Builds the steps from the settings.
     */
    public abstract void execute();

    /**
     * With position 2: steps 0 and 1 get the complete icon, step 2 the attention icon, the rest
     * the default icon. Position 0 marks nothing done. A position at or past the step count marks
     * every step done and shows no attention icon.
     */
    protected Drawable iconOf(int step) {
        if (step < mComplectingPosition) {
            return mCompleteIcon;
        }
        return step == mComplectingPosition ? mAttentionIcon : mDefaultIcon;
    }

    protected int textColorOf(int step) {
        return step < mComplectingPosition ? mComplectedTextColor : mUnComplectedTextColor;
    }

    /** Colour of the line leading from the step to the next one. */
    protected int lineColorAfter(int step) {
        return step + 1 <= mComplectingPosition ? mCompletedLineColor : mUnCompletedLineColor;
    }

    protected void drawIcon(Canvas canvas, Drawable icon, float cx, float cy, int size) {
        // A null icon draws nothing and leaves the gap between the line ends empty.
        if (icon != null) {
            icon.setBounds((int) (cx - size / 2f), (int) (cy - size / 2f), (int) (cx + size / 2f), (int) (cy + size / 2f));
            icon.draw(canvas);
        }
    }

    protected int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 1dp at density 2.75 gives 3.25, so 3px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
