/*
 * Adds to BaseCommonActivity a settings button that opens SettingActivity and a title taken from
 * setTitle. Both are applied after super.onCreate has already run findViews, setListeners and
 * initData, so a title set in initData is replaced here.
 */
package com.telbevan.gemake.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.activity.SettingActivity;

public abstract class BaseCommonTitleActivity extends BaseCommonActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        clickToSetting();
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (tv_title != null)
        {
            tv_title.setText(setTitle());
        }


    }

    private void clickToSetting()
    {
        if (findViewById(R.id.iv_setting) != null)
        {
            findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(BaseCommonTitleActivity.this, SettingActivity.class);
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * Returns a string resource id that is passed to TextView.setText; it is used only when the
     * layout has tv_title.
     */
    protected abstract int setTitle();
}
