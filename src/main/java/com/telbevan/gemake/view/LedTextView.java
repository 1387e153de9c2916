/*
 * TextView whose typeface is set to monospace in both constructors, after the superclass has read
 * any XML attributes, so every digit takes the same width.
 */
package com.telbevan.gemake.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示时钟的文字：等宽字体
 */
public class LedTextView extends TextView {

    public LedTextView(Context context) {
        super(context);
        setTypeface(Typeface.MONOSPACE);
    }

    public LedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.MONOSPACE);
    }
}
