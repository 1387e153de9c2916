/*
 * Lets a LinearLayout be dragged with one finger and pinch-zoomed with two. Its own touch listener
 * restarts the CountDownTimerHelper countdown on every event, sets mMode to DRAG on the first
 * finger and ZOOM on a second, and returns it to DEFAULT when a finger lifts. In DRAG, moves go to
 * verticalRun, which repositions the layout through a zero-duration ValueAnimator. In ZOOM, events
 * feed a ScaleGestureDetector whose callback updates mScale and applies a retained ScaleAnimation,
 * and isScale blocks dragging.
 */
package com.telbevan.gemake.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.telbevan.gemake.common.CountDownTimerHelper;
import com.telbevan.gemake.utils.Lg;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 可拖动、缩放的layout
 */
public class ScaleLinearLayout extends LinearLayout {
    private ScaleGestureDetector mScaleDetector;
    // 缩放比例的倒数，view实际缩放为 1 / mScale
    private float mScale = 1.0f;
    // 上次触摸的X坐标
    private float x_last;
    // 上次触摸的Y坐标
    private float y_last;
    private boolean isScale = false; // 是否缩放
    private Mode mMode = Mode.DEFAULT;

    public enum Mode {
        DRAG, ZOOM, DEFAULT
    }

    public ScaleLinearLayout(Context context) {
        super(context);
        initData(context);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    @SuppressLint("NewApi")
    public ScaleLinearLayout(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initData(Context context) {

        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                isScale = true;
                float preScale = mScale;
                // A factor above 1 (fingers spreading) makes this negative and lowers mScale; e.g.
                // 1.1 takes mScale from 1.0 to 0.9, a drawn scale of about 1.11.
                float scale = 1 - detector.getScaleFactor();
                // Factors above 2 or below 0 are skipped; returning true still makes the detector
                // measure the next factor from this event.
                if (Math.abs(scale) > 1) {
                    return true;
                }
                mScale += scale;
                Lg.e("TAG", "---scale=" + scale + "----mScale=" + mScale);
                // mScale stays within 0.1..1.0, so the drawn scale stays within 1x..10x; exceeding
                // 1.0 is clamped and also clears isScale so dragging works again.
                if (mScale < 0.1f) {
                    mScale = 0.1f; // 最大放大到原来的10倍
                }
                if (mScale > 1.0f) {
                    mScale = 1.0f; // 最小为原来的1.0倍
                    isScale = false;
                }
                // Scales from the previous to the new factor around the pinch focus; view
                // animations change only drawing, so the layout's bounds and touch coordinates
                // stay unscaled.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1 / preScale, 1 / mScale, // 前面两个参数是指view在x轴的缩放范围,后面两个参数是指view在y轴的缩放范围
                        1 / preScale, 1 / mScale, detector.getFocusX(), detector.getFocusY());
                scaleAnimation.setDuration(0);
                // 动画完毕后保留view为动画结束后的状态
                scaleAnimation.setFillAfter(true);
                startAnimation(scaleAnimation);
                return true;
            }
        });
        setOnTouchListener(mListener);
    }

    private OnTouchListener mListener = new OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            CountDownTimerHelper.getInstance().reStartCountDown();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mMode = Mode.DRAG;
                    x_last = event.getX();
                    y_last = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mMode == Mode.DRAG && !isScale) {
                        // Moves of 20 px or less on both axes are ignored, and x_last/y_last stay
                        // put, so small moves accumulate until one crosses the threshold.
                        if (Math.abs(event.getX() - x_last) > 20 || Math.abs(event.getY() - y_last) > 20) {
                            Lg.d("TAG", "------tranX--" + getTranslationX() + "----------x=" + getX());
                            // Event coordinates are relative to the layout, so the finger offset
                            // is added to its position in the parent: getX()=100, x_last=50, event
                            // x=75 gives 125.
                            verticalRun(getX() + (event.getX() - x_last), getY() + (event.getY() - y_last));
                            x_last = event.getX(); // 记录触摸点坐标
                            y_last = event.getY(); // 记录触摸点坐标
                        }

                    }

                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    mMode = Mode.ZOOM;
                    break;

                // Lifting any finger ends both drag and zoom; a remaining finger cannot drag until
                // a new ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    isScale = false;
                    mMode = Mode.DEFAULT;
                    break;
            }
            if (mMode == Mode.ZOOM) {
                mScaleDetector.onTouchEvent(event);
            }
            return true;
        }
    };


    /**
     * The evaluator ignores fraction and both endpoint values and always yields the given (x, y),
     * so each update places the layout there through setX and setY.
     */
    public void verticalRun(float x, float y) {
        ValueAnimator animator = ValueAnimator.ofFloat();
        animator.setTarget(this);
        animator.setDuration(0);
        animator.setObjectValues(new PointBean(getX(), getY()));
        animator.setEvaluator(new TypeEvaluator<PointBean>() {
            @Override
            public PointBean evaluate(float fraction, PointBean startValue, PointBean endValue) {
                PointBean point = new PointBean();
                point.setX(x);
                point.setY(y);
                return point;
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointBean point = (PointBean) animation.getAnimatedValue();
                ScaleLinearLayout.this.setX(point.getX());
                ScaleLinearLayout.this.setY(point.getY());
            }
        });

    }
}
