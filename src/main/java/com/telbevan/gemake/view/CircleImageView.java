/*
 * An ImageView that carries a name string, read from its name attribute when inflated from XML;
 * CircleLayout passes this name to its listeners.
 */
package com.telbevan.gemake.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telbevan.gemake.R;

/**
 * CircleLayout 上的图标，带一个名称(布局里的 app:name)
 */
public class CircleImageView extends ImageView {

    private String mName;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        // Null when the attribute is absent. The TypedArray is recycled right after, as the API
        // requires.
        mName = a.getString(R.styleable.CircleImageView_name);
        a.recycle();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
