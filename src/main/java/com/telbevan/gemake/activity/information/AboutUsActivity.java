/*
 * Shows an about screen with two tappable rows, each of which opens its own screen. findViews must
 * run before setListeners, because the listeners are attached to the rows it looks up. The
 * activity itself is the single click handler and tells the rows apart by view id.
 */
package com.telbevan.gemake.activity.information;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telbevan.gemake.R;
import com.telbevan.gemake.common.BaseHorizontalTitleActivity;

/**
 * <p>关于我们</p>
 */
public class AboutUsActivity extends BaseHorizontalTitleActivity implements View.OnClickListener {
    private RelativeLayout rlyt_company_produce;
    private RelativeLayout rlyt_server_phone;

    @Override
    protected int setTitle() {
        return R.string.about_us;
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void findViews() {
        rlyt_company_produce = $(R.id.rlyt_company_produce);
        rlyt_server_phone = $(R.id.rlyt_server_phone);
    }

    @Override
    protected void setListeners() {
        rlyt_server_phone.setOnClickListener(this);
        rlyt_company_produce.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view id; an id other than the two rows falls through the switch and
        // does nothing.
        switch (view.getId()) {
            case R.id.rlyt_company_produce:
                Intent intent = new Intent(this,CompanyIntroduceActivity.class);
                startActivity(intent);
                break;
            case R.id.rlyt_server_phone:
                Intent intent_phone = new Intent(this,ServerPhoneNumberActivity.class);
                startActivity(intent_phone);
                break;
        }
    }
}
