/*
 * Shows a page with a fixed title string and layout and relies on BaseHorizontalTitleActivity for
 * setup; its three setup hooks do nothing.
 */
package com.telbevan.gemake.activity.information;

import com.telbevan.gemake.R;
import com.telbevan.gemake.common.BaseHorizontalTitleActivity;

/**
 * <p>客服电话</p>
 */
public class ServerPhoneNumberActivity extends BaseHorizontalTitleActivity {

    @Override
    protected int setTitle() {
        return R.string.server_phone_number_title;
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_server_phone_number;
    }

    /**
     * Empty hooks, because nothing on this page needs view lookups, listeners or loaded data.
     */
    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {

    }
}
