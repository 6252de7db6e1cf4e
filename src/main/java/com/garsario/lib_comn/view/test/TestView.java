package com.garsario.lib_comn.view.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Marker that debug builds put in the home top menu: an orange disc reading "测", so a test build
 * is told apart at a glance.
 */
public class TestView extends View {
    private Paint mCirclePaint;
    private Paint mTextPaint;

    public TestView(Context context) {
        super(context);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(Color.parseColor("#FF7043"));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setContentDescription("测试");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side, so the disc fits a non-square view.
        canvas.drawCircle(cx, cy, Math.min(cx, cy), mCirclePaint);
        mTextPaint.setTextSize(Math.min(getWidth(), getHeight()) * 0.55f);
        // ascent is negative, so this centres the glyph: ascent -40 and descent 10 put the
        // baseline at cy + 15.
        canvas.drawText("测", cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
