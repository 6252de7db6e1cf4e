/*
 * Lays out steps horizontally and rebuilds the view on each execute call. An Indicator view draws
 * every icon and joining line in one canvas pass. Beneath it sits a row of equally weighted
 * labels, so each label lines up under its icon. Icons, colours and the step split come from
 * BaseStepView's settings.
 */
package com.garsario.module_mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Steps side by side: a row of icons joined by lines, each step's text centred under its icon.
 */
public class HorizontalStepView extends BaseStepView<HorizontalStepView> {

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void execute() {
        // Clearing first lets execute run again after the settings change without stacking
        // duplicate rows.
        removeAllViews();
        addView(new Indicator(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(24)));
        LinearLayout textRow = new LinearLayout(getContext());
        for (int i = 0; i < mTexts.size(); i++) {
            TextView text = new TextView(getContext());
            text.setText(mTexts.get(i));
            text.setTextColor(textColorOf(i));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            // Zero width with weight 1 gives each label an equal share of the row, matching the
            // equal columns the Indicator divides its width into.
            textRow.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        LayoutParams rowLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowLp.topMargin = dp2px(4);
        addView(textRow, rowLp);
    }

    private class Indicator extends View {
        Indicator(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = mTexts.size();
            if (count == 0) {
                return;
            }
            int size = dp2px(18);
            // Each step owns an equal column; with a 300px width and 3 steps the icon centres fall
            // at 50, 150 and 250.
            float step = getWidth() / (float) count;
            float cy = getHeight() / 2f;
            for (int i = 0; i < count; i++) {
                float cx = step * (i + 0.5f);
                if (i < count - 1) {
                    mLinePaint.setColor(lineColorAfter(i));
                    // The line stops half an icon short at both ends, so it runs from one icon's
                    // edge to the next. It is drawn before the icon, so the icon paints over any
                    // overlap.
                    canvas.drawLine(cx + size / 2f, cy, cx + step - size / 2f, cy, mLinePaint);
                }
                drawIcon(canvas, iconOf(i), cx, cy, size);
            }
        }
    }
}
