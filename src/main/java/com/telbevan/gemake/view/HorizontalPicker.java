/*
 * Draws a strip of text values centered on the selected one and changes the selection as the
 * finger drags. mSelectedItem and mOffset are the shared state. onTouchEvent adds finger movement
 * to mOffset, applyOffset turns each full item width of offset into one selection step, and onDraw
 * places each value by its slot plus the leftover offset. Lifting the finger snaps the offset back
 * to 0, with no fling or animation.
 */
package com.telbevan.gemake.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 水平选择器：左右拖动，每拖过一项的宽度换一项
 */
public class HorizontalPicker extends View {

    // 可见的项数：选中项和左右各两项
    private static final int VISIBLE_ITEMS = 5;

    private CharSequence[] mValues;
    /**
     * Always kept within 0..count-1, and 0 when there are no values.
     */
    private int mSelectedItem;
    private OnItemSelected mOnItemSelected;

    private Paint mTextPaint;
    // 未布局时每项的宽度(px)
    private int mDefaultItemWidth;
    // 拖动中不足一项的偏移(px)，向右为正
    private float mOffset;
    private float mLastX;

    public interface OnItemSelected {
        void onItemSelected(int index);
    }

    public HorizontalPicker(Context context) {
        super(context);
        init();
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
                getResources().getDisplayMetrics());
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // A 44px text size, for example, gives 132px items and a 660px default width.
        mDefaultItemWidth = (int) (textSize * 3);
    }

    public void setValues(CharSequence[] values) {
        mValues = values;
        // Keeps the old index if it still fits, otherwise moves it to the last item. With no
        // values, clamp gives min(index, -1), which max lifts to 0.
        mSelectedItem = clamp(mSelectedItem);
        mOffset = 0;
        invalidate();
    }

    public void setSelectedItem(int index) {
        mSelectedItem = clamp(index);
        mOffset = 0;
        invalidate();
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    public void setOnItemSelectedListener(OnItemSelected onItemSelected) {
        mOnItemSelected = onItemSelected;
    }

    private int getCount() {
        return mValues == null ? 0 : mValues.length;
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(index, getCount() - 1));
    }

    /**
     * 每项宽度：布局后为可见宽度的 1/5
     */
    private int getItemWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, so mDefaultItemWidth is used rather than items 0px wide.
        // Once laid out, 500px of content gives 100px items.
        return width >= VISIBLE_ITEMS ? width / VISIBLE_ITEMS : mDefaultItemWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mDefaultItemWidth * VISIBLE_ITEMS + getPaddingLeft() + getPaddingRight();
        int height = (int) (mTextPaint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        int itemWidth = getItemWidth();
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        // ascent is negative, so this moves the baseline down by half the text height, which
        // centers the glyphs on centerY.
        float baseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        // half is 3, so up to seven values are drawn: the five visible slots plus one on each side
        // that slides in during a drag.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mSelectedItem + i;
            if (index < 0 || index >= count || mValues[index] == null) {
                continue;
            }
            // A positive offset moves every value right, bringing the previous value toward the
            // center.
            float x = centerX + i * itemWidth + mOffset;
            float distance = Math.abs(x - centerX);
            // 中间一项深色，离中间越远越淡
            mTextPaint.setColor(distance < itemWidth / 2f ? Color.BLACK : Color.GRAY);
            // setColor resets alpha, so setAlpha must follow it. With 100px items, a value one
            // slot away gets 255 * (1 - 100/300) = 170, and one three slots away gets 0.
            mTextPaint.setAlpha((int) (255 * Math.max(0f, 1f - distance / (itemWidth * half))));
            String text = mValues[index].toString();
            canvas.drawText(text, x, baseline, mTextPaint);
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
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getX() - mLastX;
                mLastX = event.getX();
                applyOffset();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling drops any partial offset; the selection stays where
                // applyOffset left it.
                mOffset = 0;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 偏移每满一项换一项：向左拖是下一项，向右拖是上一项，到两端为止；每换一项通知一次
     */
    private void applyOffset() {
        int itemWidth = getItemWidth();
        int count = getCount();
        // Example with 100px items and an offset of -250: the selection moves two items forward
        // with two listener calls, leaving an offset of -50.
        while (mOffset <= -itemWidth && mSelectedItem < count - 1) {
            mSelectedItem++;
            mOffset += itemWidth;
            notifySelected();
        }
        while (mOffset >= itemWidth && mSelectedItem > 0) {
            mSelectedItem--;
            mOffset -= itemWidth;
            notifySelected();
        }
        // At either end, leftover offset toward the missing neighbour is dropped, so the edge
        // value can't be dragged past the center.
        if ((mSelectedItem == count - 1 && mOffset < 0) || (mSelectedItem == 0 && mOffset > 0)) {
            mOffset = 0;
        }
    }

    private void notifySelected() {
        if (mOnItemSelected != null) {
            mOnItemSelected.onItemSelected(mSelectedItem);
        }
    }
}
