/*
 * Frame layout that zooms its children with a two-finger pinch and, once zoomed, pans them with
 * one finger. Every touch event goes to the ScaleGestureDetector first; dispatchTouchEvent then
 * decides whether the event also reaches the children or is kept for a gesture. startGesture
 * cancels the children's touch the first time a pinch or drag begins. Scale and pan live in fields
 * and are pushed onto every child by applyTransform, which also clamps the pan. setDispatchDraw
 * can stop the children being drawn without changing their state.
 */
package com.telbevan.gemake.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可缩放的容器：两指缩放内容(1 到 3 倍)，放大后单指拖动内容。
 * 缩放和平移作用在子 view 上(setScaleX/Y、setTranslationX/Y)。
 */
public class ZoomView extends FrameLayout {

    private static final float MAX_SCALE = 3.0f;

    private ScaleGestureDetector mScaleDetector;
    private float mScale = 1.0f;
    private float mTranslationX;
    private float mTranslationY;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private int mTouchSlop;
    // 正在缩放或拖动：这次触摸不再交给子 view
    private boolean mGesture;
    /**
     * When false, dispatchDraw skips the children, so only this layout's own background is drawn.
     */
    private boolean mDispatchDraw = true;

    public ZoomView(Context context) {
        super(context);
        init(context);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies in this step's factor and clamps, e.g. 2.5 times 1.4 gives 3.5,
                // stored as 3; pinching in never goes below 1, and applyTransform then reclamps
                // the pan for the new scale.
                mScale = Math.max(1.0f, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
                applyTransform();
                return true;
            }
        });
    }

    /**
     * 离开界面时停止(false)或恢复(true)绘制子 view
     */
    public void setDispatchDraw(boolean dispatchDraw) {
        mDispatchDraw = dispatchDraw;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mDispatchDraw) {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fed every event, including ones later kept from the children, so the detector sees the
        // pinch from its first pointer.
        mScaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mGesture = false;
                mDownX = mLastX = ev.getX();
                mDownY = mLastY = ev.getY();
                // Already zoomed: a one-finger touch may become a pan, so the parent must not take
                // the drag as its own scroll.
                if (mScale > 1.0f && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 从留下的手指继续拖动
                int index = ev.getActionIndex() == 0 ? 1 : 0;
                // Setting the last position to the other of the first two pointers makes the next
                // move's delta start from that finger, so the content does not jump.
                mLastX = ev.getX(index);
                mLastY = ev.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning needs exactly one finger and a scale above 1; at scale 1, moves pass
                // straight to the children.
                if (ev.getPointerCount() == 1 && mScale > 1.0f) {
                    // Movement beyond the touch slop from the down point turns the touch into a
                    // drag and cancels the children's touch.
                    if (Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop) {
                        startGesture(ev);
                    }
                    if (mGesture) {
                        mTranslationX += ev.getX() - mLastX;
                        mTranslationY += ev.getY() - mLastY;
                        applyTransform();
                    }
                }
                // Updated on every move, so each pan delta is measured from the previous event,
                // not from the down point.
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
        }
        // Once the detector reports a pinch in progress, the touch is taken over as well.
        if (mScaleDetector.isInProgress()) {
            startGesture(ev);
        }
        // Children see the touch only until a gesture starts; returning true keeps the whole event
        // stream coming to this view.
        if (!mGesture) {
            super.dispatchTouchEvent(ev);
        }
        return true;
    }

    /**
     * 开始缩放或拖动：取消子 view 的这次触摸，父容器不再拦截
     */
    private void startGesture(MotionEvent ev) {
        // Runs once per touch; mGesture is cleared only on the next ACTION_DOWN.
        if (mGesture) {
            return;
        }
        mGesture = true;
        // A copy of the current event, turned into ACTION_CANCEL, tells the children to drop any
        // press or scroll they started; it is recycled right after dispatch.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * 以子 view 中心缩放，平移限制在放大后多出的范围内
     */
    private void applyTransform() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Scaling about the child's centre adds half the extra size on each side, e.g. width
            // 400 at scale 2 gives 200, so the pan is clamped to plus or minus 200 and no gap
            // shows at the edges; at scale 1 the limit is 0 and the pan returns to 0.
            float maxX = child.getWidth() * (mScale - 1) / 2;
            float maxY = child.getHeight() * (mScale - 1) / 2;
            mTranslationX = Math.max(-maxX, Math.min(mTranslationX, maxX));
            mTranslationY = Math.max(-maxY, Math.min(mTranslationY, maxY));
            child.setScaleX(mScale);
            child.setScaleY(mScale);
            child.setTranslationX(mTranslationX);
            child.setTranslationY(mTranslationY);
        }
    }
}
