/*
 * Declares the same track geometry and paints as HalfCircleRectFView, plus a list of PointBean
 * positions, and can serve as a ValueAnimator update listener. Each constructor only forwards its
 * arguments to View.
 */
package com.telbevan.gemake.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.telbevan.gemake.R;

import java.util.ArrayList;
import java.util.List;

public class MyView extends View implements ValueAnimator.AnimatorUpdateListener {

    // 直线长度
    private float mWidth = 300;

    // 高度(圆直径)
    private float mHeight = 180;
    // 圆半径
    private float mRound = mHeight / 2;
    // 画笔宽度
    private float mPaintWidth = 10;

    private float currentX = 0;
    /**
     * Starts at the radius, 90, the vertical middle of the left end.
     */
    private float currentY = mRound;

    private Paint mPaint;
    private Paint mRoundPaint;
    private TextPaint mTextPaint;

    private List<PointBean> mPointBeans = new ArrayList<>();

    public MyView(Context context) {
        super(context);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the outline paint (green, 10-wide anti-aliased stroke), the label paint (blue, size
     * 20) and the dot paint (red fill); the colors come from the Context's resources.
     */
    private void init(Context context) {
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



    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

    }


}
