/*
 * Detects a rightward swipe across the whole window at dispatch time, before any view sees the
 * touch, and then calls onSlideFinish.
 */
package com.telbevan.gemake.common;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * 可以从左向右滑动退出的Activity
 */
public abstract class HorizontalActivity extends Activity {
    private boolean isCanSlide = true;
    private float mDownX;
    private float mDownY;

    /**
     * 是否允许滑动退出
     */
    public void setCanSlide(boolean canSlide) {
        isCanSlide = canSlide;
    }

    /**
     * 从左向右滑动时调用，默认关闭当前页面
     */
    protected void onSlideFinish() {
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Example: on a 1080px-wide screen the threshold is 270px, and a dx of 300 passes
                // only if vertical drift is under 150. Leftward swipes give a negative dx and
                // never pass.
                float dx = ev.getX() - mDownX;
                float dy = Math.abs(ev.getY() - mDownY);
                // 横向滑动超过屏幕宽度的四分之一，且以横向为主
                if (isCanSlide && dx > getResources().getDisplayMetrics().widthPixels / 4f && dy < dx / 2) {
                    onSlideFinish();
                    // Returning true without calling super keeps this lift event from reaching the
                    // views.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
