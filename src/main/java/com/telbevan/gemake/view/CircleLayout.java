/*
 * Places every child on one circle and treats the top of the circle as the selected slot. mAngle
 * (where child 0 sits) and mSelectedPosition are the shared state. rotateViewToCenter changes both
 * and re-lays the children at once, with no animation, and layoutChildren turns them into
 * positions. Taps found by onTouchEvent, or arriving through a child's click listener, go to
 * onChildTapped. It either reports a click on the top child or rotates the tapped child to the
 * top.
 */
package com.telbevan.gemake.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 圆形菜单：子 view 均匀排在一个圆上，正上方是选中的位置。
 * 点击未选中的子 view 把它转到正上方，点击正上方的子 view 是点击该项。
 */
public class CircleLayout extends ViewGroup {

    // 选中的位置：正上方(角度从 x 轴正向顺时针计)
    private static final float SELECTED_ANGLE = 270f;
    // 子 view 的边长占本 layout 较短边的比例
    private static final int CHILD_RATIO = 5;

    private OnItemSelectedListener mOnItemSelectedListener;
    private OnItemClickListener mOnItemClickListener;
    private OnRotationFinishedListener mOnRotationFinishedListener;

    // 第 0 个子 view 所在的角度
    private float mAngle = SELECTED_ANGLE;
    // 在正上方的子 view 的位置
    private int mSelectedPosition = 0;
    /**
     * Used only to post the rotation-finished callback to a later turn of the main loop.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The largest finger movement, in px, that still counts as a tap.
     */
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public interface OnItemSelectedListener {
        void onItemSelected(View view, String name);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String name);
    }

    public interface OnRotationFinishedListener {
        void onRotationFinished(View view, String name);
    }

    public CircleLayout(Context context) {
        super(context);
        init(context);
    }

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnRotationFinishedListener(OnRotationFinishedListener listener) {
        mOnRotationFinishedListener = listener;
    }

    /**
     * 把第 position 个子 view 转到正上方：立即回调 onItemSelected，
     * 转动完成的 onRotationFinished 放到主线程下一次消息循环，调用方可以先记下自己的状态。
     * position 越界(如 -1)时不做任何事。
     */
    public void rotateViewToCenter(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        // Example with 4 children and position 1: mAngle = 270 - 1 * 90 = 180, so child 1 lands at
        // 180 + 90 = 270 (the top) and child 0 sits at 180 (the left).
        mAngle = SELECTED_ANGLE - position * 360f / getChildCount();
        mSelectedPosition = position;
        // Children are re-laid immediately. If this runs before the first measure, all sizes are
        // 0, and the later onLayout places the children properly using the stored mAngle.
        layoutChildren();
        invalidate();

        final View view = getChildAt(position);
        final String name = getName(view);
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(view, name);
        }
        // view and name are captured now, so the finish callback reports this rotation even if
        // another rotation happens before it runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnRotationFinishedListener != null) {
                    mOnRotationFinishedListener.onRotationFinished(view, name);
                }
            }
        });
    }

    private String getName(View view) {
        // A child that is not a CircleImageView reports a null name.
        return view instanceof CircleImageView ? ((CircleImageView) view).getName() : null;
    }

    /**
     * 点击一个子 view：已在正上方则是点击该项，否则转到正上方
     */
    private void onChildTapped(View child) {
        int position = indexOfChild(child);
        if (position == mSelectedPosition) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(child, getName(child));
            }
        } else {
            rotateViewToCenter(position);
        }
    }

    /**
     * Shared by every child. Because this layout intercepts all touches, the listener runs only
     * when performClick is invoked on a child directly.
     */
    private final OnClickListener mChildClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            onChildTapped(view);
        }
    };

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(mChildClickListener);
    }

    /**
     * Returning true sends every gesture to this layout's onTouchEvent, so children never get
     * touch events themselves.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 触摸都由本 layout 处理
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a lift within touch slop of the press on both axes. Longer drags are
                // ignored, because ACTION_MOVE does nothing here.
                if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    View child = findChildAt(event.getX(), event.getY());
                    if (child != null) {
                        onChildTapped(child);
                    }
                }
                break;
        }
        // Always true, so the layout keeps getting the rest of the gesture after ACTION_DOWN.
        return true;
    }

    private View findChildAt(float x, float y) {
        // Scans from the last child, which draws on top, so where bounds overlap the topmost
        // visible child wins.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 300dp. resolveSize keeps that under UNSPECIFIED, caps it at the given limit
        // under AT_MOST, and uses the given size under EXACTLY.
        int defaultSize = (int) (300 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Each child gets an exact square one fifth of the shorter side, e.g. 60px in a 300x300
        // layout, whatever its own layout params say.
        int childSpec = MeasureSpec.makeMeasureSpec(Math.min(width, height) / CHILD_RATIO, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * 第 i 个子 view 的中心在角度 mAngle + i * 360 / n 处
     */
    private void layoutChildren() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The radius keeps each child inside the layout: 300px with 60px children gives (300 -
            // 60) / 2 = 120, so a child's outer edge touches the border.
            float radius = (Math.min(getWidth(), getHeight()) - Math.max(childWidth, childHeight)) / 2f;
            // Screen y grows downward, so angles increase clockwise: 0 is right, 90 is bottom, 270
            // is top.
            double angle = Math.toRadians(mAngle + i * 360f / count);
            int left = Math.round(centerX + radius * (float) Math.cos(angle) - childWidth / 2f);
            int top = Math.round(centerY + radius * (float) Math.sin(angle) - childHeight / 2f);
            child.layout(left, top, left + childWidth, top + childHeight);
        }
    }
}
