/*
 * Fills the view with one colour down to an arc-shaped bottom edge. The constructor sets a grey
 * fill and converts 20dp to pixels, setPaintColor swaps the colour and redraws, and onDraw
 * rebuilds one reused Path on each draw from the current width and height.
 */
package com.garsario.lib_comn.widget.banner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Coloured background behind the home banner: a block of the paint colour whose bottom edge is an
 * arc, 20dp deep.
 */
public class BannerBGView extends View {
    private Paint mPaint;
    private Path mPath;
    private int mArcHeight;

    public BannerBGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#666666"));
        mPath = new Path();
        // Rounds 20dp to whole pixels; at density 2.625 this is (int)(52.5 + 0.5) = 53.
        mArcHeight = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @param color "#RRGGBB" (or "#AARRGGBB")
     */
    public void setPaintColor(String color) {
        mPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Caps the arc at the view height so the straight sides never end above the top edge; with
        // h = 30 and a 53px arc, the sides stop at y = 0.
        int arc = Math.min(mArcHeight, h);
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(w, 0);
        mPath.lineTo(w, h - arc);
        // The control point lies arc below the bottom, so the curve's midpoint reaches exactly h:
        // (2(h - arc) + 2(h + arc)) / 4 = h, while both corners sit arc above the bottom.
        mPath.quadTo(w / 2f, h + arc, 0, h - arc);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
