/*
 * Shows a company introduction page inside a zoom view, with a web-address label and a close icon
 * that are both handled by this activity's onClick. Tapping the address hands the fixed address to
 * whatever app handles ACTION_VIEW and stops the shared countdown kept by CountDownTimerHelper.
 * Tapping the close icon turns off the zoom view's dispatch-draw flag and starts MainActivity.
 * setListeners depends on findViews having filled the two fields first.
 */
package com.telbevan.gemake.activity.information;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.activity.MainActivity;
import com.telbevan.gemake.common.BaseCommonTitleActivity;
import com.telbevan.gemake.common.CountDownTimerHelper;
import com.telbevan.gemake.view.ZoomView;

/**
 * <p>公司简介</p>
 */
public class CompanyIntroduceActivity extends BaseCommonTitleActivity implements View.OnClickListener {
    private static final String address = "http://www.vendor.example";
    private TextView tv_web_address;
    private ZoomView mZoomView;
    private ImageView iv_close;

    @Override
    protected int setTitle() {
        return R.string.company_introduce;
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_company_introduce;
    }

    @Override
    protected void findViews() {
        tv_web_address = $(R.id.tv_web_address);
        mZoomView = $(R.id.zoom_view);
        iv_close = $(R.id.iv_close);
    }

    @Override
    protected void setListeners() {
        tv_web_address.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_web_address:
                Uri uri = Uri.parse(address);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                // The countdown is stopped only after the view intent has been started, so leaving
                // for the browser halts it; the close path does not touch it.
                CountDownTimerHelper.getInstance().stopCountDown();
                break;
            case R.id.iv_close:
                mZoomView.setDispatchDraw(false);
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }

}
