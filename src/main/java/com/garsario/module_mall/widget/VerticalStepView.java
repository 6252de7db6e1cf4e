package com.garsario.module_mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Steps from top to bottom: a column of icons joined by lines, each step's text beside its icon.
 * The line padding proportion is the share of the space between two icons that the joining line
 * covers (1 = the line touches both icons).
 */
public class VerticalStepView extends BaseStepView<VerticalStepView> {
    private float mLinePaddingProportion = 1f;

    public VerticalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * This takes effect on the next draw and does not redraw by itself. It returns this directly
     * because the base class's self() is private.
     */
    public VerticalStepView setLinePaddingProportion(float linePaddingProportion) {
        mLinePaddingProportion = linePaddingProportion;
        return this;
    }

    @Override
    public void execute() {
        // Clearing first lets execute run again without doubling the rows.
        removeAllViews();
        for (int i = 0; i < mTexts.size(); i++) {
            LinearLayout row = new LinearLayout(getContext());
            // MATCH_PARENT height stretches the indicator to the text's height. Its lines then
            // reach the row edges and meet the neighbouring rows' lines.
            row.addView(new Indicator(getContext(), i), new LayoutParams(dp2px(32), LayoutParams.MATCH_PARENT));
            TextView text = new TextView(getContext());
            text.setText(mTexts.get(i));
            text.setTextColor(textColorOf(i));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // The 16dp bottom padding sets the distance between steps. The 4dp top padding matches
            // the icon's 4dp offset, so the icon lines up with the first text line.
            text.setPadding(0, dp2px(4), dp2px(12), dp2px(16));
            row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** The icon of one step, with the lines to the steps above and below it. */
    private class Indicator extends View {
        private final int mStep;

        Indicator(Context context, int step) {
            super(context);
            mStep = step;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int size = dp2px(16);
            float cx = getWidth() / 2f;
            float cy = dp2px(4) + size / 2f;
            // the line between two icons runs from this icon's bottom to the next icon's top
            float gap = (getHeight() - size) * (1 - mLinePaddingProportion) / 2f;
            if (mStep > 0) {
                // The upper half takes the colour of the line from the previous step, so it
                // matches the lower half drawn in the row above.
                mLinePaint.setColor(lineColorAfter(mStep - 1));
                canvas.drawLine(cx, 0, cx, cy - size / 2f - gap, mLinePaint);
            }
            // The last step draws no line below, as the first draws none above.
            if (mStep < mTexts.size() - 1) {
                mLinePaint.setColor(lineColorAfter(mStep));
                canvas.drawLine(cx, cy + size / 2f + gap, cx, getHeight(), mLinePaint);
            }
            drawIcon(canvas, iconOf(mStep), cx, cy, size);
        }
    }
}
