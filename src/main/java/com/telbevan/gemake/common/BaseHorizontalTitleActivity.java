/*
 * Fills the tv_title view, if the layout has one, with the string resource a subclass returns from
 * setTitle.
 */
package com.telbevan.gemake.common;

import android.os.Bundle;
import android.widget.TextView;

import com.telbevan.gemake.R;

/**
 * 带标题的可滑动退出的页面
 */
public abstract class BaseHorizontalTitleActivity extends BaseHorizontalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, so the layout must already be set by then.
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(setTitle());
        }
    }

    protected abstract int setTitle();
}
