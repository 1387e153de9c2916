/*
 * Ring-shaped progress view: a light gray full circle, with a blue arc drawn over it clockwise
 * from twelve o'clock whose length is the progress out of 60. setProgress clamps and stores the
 * value and requests a redraw. onDraw recomputes the geometry from the current size on every pass.
 * onMeasure asks for an 80 dp square unless the parent fixes the size.
 */
package com.telbevan.gemake.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上从正上方顺时针画出进度(满 60)
 */
public class RoundProgressBar extends View {

    /**
     * Progress that fills the whole ring; setProgress(60) draws a full circle.
     */
    private static final int MAX = 60;

    private int mProgress;
    private Paint mPaint;
    private float mRingWidth;
    private final RectF mOval = new RectF();

    public RoundProgressBar(Context context) {
        super(context);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mRingWidth = 6 * density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
    }

    public void setProgress(int progress) {
        // Clamps to 0..60, e.g. 75 becomes 60 and -3 becomes 0, so the sweep never exceeds 360
        // degrees or goes negative.
        mProgress = Math.max(0, Math.min(progress, MAX));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracts the stroke width so the half of the stroke that lies outside the radius still
        // fits within the smaller side of the view.
        float radius = (Math.min(getWidth(), getHeight()) - mRingWidth) / 2;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        mOval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // 底环
        mPaint.setColor(Color.LTGRAY);
        canvas.drawCircle(centerX, centerY, radius, mPaint);
        // 进度
        mPaint.setColor(Color.rgb(0x2e, 0x9c, 0xdc));
        // Starts at -90 degrees, straight up; the float multiply keeps fractions, e.g. progress 15
        // gives a 90 degree sweep and 1 gives 6 degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
    }
}
