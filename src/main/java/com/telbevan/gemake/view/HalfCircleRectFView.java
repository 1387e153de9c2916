/*
 * Draws a rounded rectangle with arc-shaped ends and a label, and moves a red dot around it. The
 * first onDraw starts a worker thread running MyRunnable. Each tick it advances a position
 * rightward along the top and back leftward along the bottom, stores it in currentX and currentY,
 * and calls postInvalidate, with a 100 ms pause per tick, so onDraw repaints the dot there.
 * stopAnimation ends that loop and keeps onDraw from starting another thread.
 */
package com.telbevan.gemake.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.telbevan.gemake.R;
import com.telbevan.gemake.utils.Lg;

public class HalfCircleRectFView extends View {

    // 直线长度
    private float mWidth = 300;

    // 高度(圆直径)
    private float mHeight = 180;
    // 圆半径
    private float mRound = mHeight / 2;
    // 画笔宽度
    private float mPaintWidth = 10;

    /**
     * Shared with the worker thread, which writes them each tick; the start (0, 90) is the
     * vertical middle of the left end.
     */
    private float currentX = 0;
    private float currentY = mRound;

    private Paint mPaint;
    private Paint mRoundPaint;
    private TextPaint mTextPaint;

    private MyRunnable mMyRunnable;
    /**
     * Set only by stopAnimation and never cleared, so once stopped no later draw restarts the
     * thread.
     */
    private boolean isAnimationStopped = false;

    public HalfCircleRectFView(Context context) {
        super(context);
        initView(context);
    }

    public HalfCircleRectFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HalfCircleRectFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initView(Context context) {
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.green200));
        mPaint.setStrokeWidth(mPaintWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        mTextPaint = new TextPaint();
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(context.getResources().getColor(R.color.blue100));
        mTextPaint.setTextSize(20);

        mRoundPaint = new Paint();
        mRoundPaint.setColor(context.getResources().getColor(R.color.red400));
        mRoundPaint.setStrokeWidth(mPaintWidth);
        mRoundPaint.setStyle(Paint.Style.FILL);
    }


    private void drawRectFRound(Canvas mCanvas) {
        // Spans 10..480 horizontally and 10..180 vertically, with corner radii of mRound (90).
        RectF rectF = new RectF(mPaintWidth, mPaintWidth, mWidth + mHeight, mHeight);
        mCanvas.drawRoundRect(rectF, mRound, mRound, mPaint);
        mCanvas.drawText("保洁", (mWidth + mHeight) / 2, mHeight / 2, mTextPaint);
    }


    private void drawCircleOnRectF(Canvas mCanvas, float x, float y) {
        // 半径为30
        mCanvas.drawCircle(x, y, 30, mRoundPaint);
    }


    private class MyRunnable implements Runnable {

        /**
         * Volatile because stopRunnable writes it on a different thread from the loop that reads
         * it.
         */
        private volatile boolean isStopRunnable = false;
        private boolean isRound = true;
        private float x = 0;
        private float y = mRound;

        @Override
        public void run() {
            // True while x moves right along the top, false while it moves left along the bottom;
            // it changes only in the branches where x is at most 0 or above 480.
            boolean isTopArc = true;
            while (!isStopRunnable) {

                // Left end: a circle of radius 90 centered at (90, 90); x=2 gives y = 90 - sqrt(2
                // * 178) ≈ 71.13 on top or 108.87 below, and x=90 gives 0 or 180.
                if (x > 0 && x <= mRound) {
                    // 先画前半圆弧
                    isRound = true;
                    if (isTopArc) {
                        y = (float) (mRound - Math.sqrt((x) * (2 * mRound - x)));
                    } else {
                        y = (float) (mRound + Math.sqrt((x) * (2 * mRound - x)));
                    }


                } else if (x > mRound && x <= mRound + mWidth) {
                    isRound = false;
                    //画两条直线
                    if (isTopArc) {
                        y = 0;
                    } else {
                        y = mHeight;
                    }

                } else if (x > mRound + mWidth && x <= mWidth + mHeight) {
                    isRound = true;
                    //后半圆弧
                    if (isTopArc) {

                        // Right end: a circle centered at (390, 90); x=435 gives y = 90 -
                        // sqrt(8100 - 2025) ≈ 12.06 on top.
                        y = (float) (mRound - Math.sqrt((mRound) * (mRound) - (x - mRound - mWidth) * (x - mRound - mWidth)));

                    } else {
                        y = (float) (mRound + Math.sqrt((mRound) * (mRound) - (x - mRound - mWidth) * (x - mRound - mWidth)));

                    }

                } else if (x <= 0) {
                    // At or below 0 the dot turns back onto the top, and above 480 (the else
                    // branch) onto the bottom; in both cases y keeps its last value for this tick.
                    isTopArc = true;

                } else {

                    isTopArc = false;

                }

                Lg.i("test", "------------x=" + x + "-------y=" + y);

                currentX = x;
                currentY = y;
                // Only this test sets the step: within 10 of either end x moves 0.2 per tick,
                // elsewhere 2, e.g. 5 becomes 5.2 but 200 becomes 202.
                isRound = (x > 0 && x < 10) || (x > mWidth + mHeight - 10);
                if ((x > 0 && x < 10)) {

                    isRound = true;
                } else if ((x > mWidth + mHeight - 10)) {
                    isRound = true;
                } else {

                    isRound = false;
                }
                // postInvalidate rather than invalidate, because this runs off the UI thread.
                postInvalidate();

                try {
                    // An interrupt is only printed; the loop ends solely through stopRunnable.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (isTopArc) {
                    x = (float) (x + (isRound ? 0.2 : 2));
                } else {
                    x = (float) (x - (isRound ? 0.2 : 2));
                }


            }

        }

        public void stopRunnable() {
            isStopRunnable = true;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starts the worker on the first draw only; mMyRunnable stays set afterwards.
        if (mMyRunnable == null && !isAnimationStopped) {
            mMyRunnable = new MyRunnable();
            new Thread(mMyRunnable).start();
        }
        drawRectFRound(canvas);
        drawCircleOnRectF(canvas, currentX, currentY);
    }


    public void stopAnimation() {
        isAnimationStopped = true;
        if (mMyRunnable != null) {
            mMyRunnable.stopRunnable();
        }
        mMyRunnable = null;
    }
}
