/*
 * Vertical wheel picker that draws strings from a WheelAdapter around a selected row, either
 * clamped at both ends or wrapping around. A drag accumulates into mOffset, and applyOffset turns
 * each whole row height of it into a change of mCurrentItem, leaving a remainder below one row. On
 * release, settle animates that remainder back to zero. onDraw paints the rows at their offset
 * positions with fading alpha, and mCurrentItem is what getCurrentItemValue reports.
 */
package com.telbevan.gemake.view.wheelview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * 竖直滚轮选择器：上下拖动，每拖过一行的高度换一项
 */
public class WheelView extends View {

    // 可见的行数：当前项和上下各两项
    private static final int VISIBLE_ITEMS = 5;
    // 松手后回位动画的时长
    private static final int SETTLE_DURATION = 300;

    private WheelAdapter mAdapter;
    private boolean mCyclic;
    private int mCurrentItem;
    private Interpolator mInterpolator;
    /**
     * Kept so that a new touch can cancel a settle still running, which would otherwise keep
     * overwriting mOffset during the new drag.
     */
    private ValueAnimator mSettleAnimator;

    private Paint mTextPaint;
    private Paint mLinePaint;
    // 未布局时的行高(px)
    private int mDefaultItemHeight;
    // 拖动中不足一行的偏移(px)，向下为正
    private float mOffset;
    private float mLastY;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                getResources().getDisplayMetrics());
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(2);

        // Twice the 24 sp text size; used before layout and for the measured height.
        mDefaultItemHeight = (int) (textSize * 2);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Reclamps or rewraps the kept index for the new item count, using the cyclic flag as it
        // is at this moment.
        mCurrentItem = wrap(mCurrentItem);
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        // Only changes how later indexes are wrapped and drawn; the current index is left as it
        // is.
        mCyclic = cyclic;
        invalidate();
    }

    /**
     * 循环时下标按项数取模(如 5 项的 05..09 传 7 选中 "07")，否则限定在两端之间
     */
    public void setCurrentItem(int index) {
        mCurrentItem = wrap(index);
        mOffset = 0;
        invalidate();
    }

    /**
     * 松手后回位动画的插值器
     */
    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public String getCurrentItemValue() {
        return mAdapter == null ? null : mAdapter.getItem(mCurrentItem);
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int wrap(int index) {
        int count = getCount();
        // With no items there is nothing to wrap into, so the index comes back unchanged.
        if (count == 0) {
            return index;
        }
        if (mCyclic) {
            // The double modulo maps negatives too, e.g. with count 5, -1 gives 4 and 7 gives 2.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    /**
     * 行高：布局后为可见高度的 1/5
     */
    private int getItemHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Below five pixels, as before layout when the height is 0, the default row height is
        // used; e.g. 500 px of content height gives 100 px rows.
        return height >= VISIBLE_ITEMS ? height / VISIBLE_ITEMS : mDefaultItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = mAdapter == null ? 0 : mAdapter.getMaximumLength();
        // Width of one "0" times the longest item length, counted as at least two characters, plus
        // two text sizes of margin.
        int width = (int) (mTextPaint.measureText("0") * Math.max(maxLength, 2) + mTextPaint.getTextSize() * 2)
                + getPaddingLeft() + getPaddingRight();
        // Height for five default rows plus padding; if the parent gives another height,
        // getItemHeight follows the real one.
        int height = mDefaultItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        // Centre of the content area: padding on one side shifts it by half, e.g. width 200 with
        // 20 left padding gives 110.
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;

        // 当前项上下的分隔线
        canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2f,
                getWidth() - getPaddingRight(), centerY - itemHeight / 2f, mLinePaint);
        canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2f,
                getWidth() - getPaddingRight(), centerY + itemHeight / 2f, mLinePaint);

        // ascent is negative and descent positive, so half their negated sum moves the baseline
        // down far enough to centre the glyphs vertically on y.
        float baseline = -(mTextPaint.descent() + mTextPaint.ascent()) / 2;
        // 拖动时上下各多画一行
        int half = VISIBLE_ITEMS / 2 + 1;
        // half is 3, so rows -3..3 are drawn: the five visible ones plus the row sliding in at
        // either end during a drag.
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            // Cyclic rows always wrap to a valid index; non-cyclic rows past either end are left
            // blank.
            if (mCyclic) {
                index = wrap(index);
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = mAdapter.getItem(index);
            if (text == null) {
                continue;
            }
            // mOffset shifts every row together during a drag or a settle.
            float y = centerY + i * itemHeight + mOffset;
            float distance = Math.abs(y - centerY);
            // 中间一行深色，离中间越远越淡
            mTextPaint.setColor(distance < itemHeight / 2f ? Color.BLACK : Color.GRAY);
            // Set after setColor, because setting the color also resets alpha; e.g. with 100 px
            // rows, rows 0, 100, 200 and 300 px from the centre get alpha 255, 170, 85 and 0.
            mTextPaint.setAlpha((int) (255 * Math.max(0f, 1f - distance / (itemHeight * half))));
            canvas.drawText(text, centerX, y + baseline, mTextPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running settle so it does not fight the new drag; the offset stays where
                // the animation left it.
                if (mSettleAnimator != null) {
                    mSettleAnimator.cancel();
                }
                // 父容器(如ScrollView)不拦截上下拖动
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's movement since the last event, positive when it moves down.
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                applyOffset();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                settle();
                break;
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    /**
     * 偏移每满一行换一项：向上拖是下一项，向下拖是上一项；不循环时到两端为止
     */
    private void applyOffset() {
        int itemHeight = getItemHeight();
        int count = getCount();
        // Example with 100 px rows: an offset of -250 advances two items and leaves -50; without
        // cyclic, the loop stops at the last item.
        while (mOffset <= -itemHeight && (mCyclic || mCurrentItem < count - 1)) {
            mCurrentItem = wrap(mCurrentItem + 1);
            mOffset += itemHeight;
        }
        while (mOffset >= itemHeight && (mCyclic || mCurrentItem > 0)) {
            mCurrentItem = wrap(mCurrentItem - 1);
            mOffset -= itemHeight;
        }
        // A partial offset that would pull past an end is also zeroed, so the first or last row
        // cannot slide away from the centre.
        if (!mCyclic && ((mCurrentItem == count - 1 && mOffset < 0) || (mCurrentItem == 0 && mOffset > 0))) {
            mOffset = 0;
        }
    }

    /**
     * 松手后把不足一行的偏移动画回到 0，当前项不变
     */
    private void settle() {
        // Nothing to animate, so no animator is created.
        if (mOffset == 0) {
            return;
        }
        // Without an interpolator set, the animator's default one applies; each update writes
        // mOffset and redraws, and a later ACTION_DOWN can cancel it midway.
        mSettleAnimator = ValueAnimator.ofFloat(mOffset, 0);
        mSettleAnimator.setDuration(SETTLE_DURATION);
        if (mInterpolator != null) {
            mSettleAnimator.setInterpolator(mInterpolator);
        }
        mSettleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSettleAnimator.start();
    }
}
