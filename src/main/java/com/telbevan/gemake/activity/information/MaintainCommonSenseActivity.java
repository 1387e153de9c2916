/*
 * Shows the maintenance-tips page by wrapping an inflated content layout in a zoom view created in
 * code, then adding that zoom view to the root LinearLayout from the layout file. findViews must
 * run before initData, since initData adds to the container that findViews finds.
 */
package com.telbevan.gemake.activity.information;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.common.BaseCommonTitleActivity;
import com.telbevan.gemake.view.ZoomView;

/**
 * <p>保养常识</p>
 */
public class MaintainCommonSenseActivity extends BaseCommonTitleActivity {
    private ScrollView mScrollView;
    private LinearLayout mLinearLayout;
    private ZoomView mZoomView;
    @Override
    protected int setTitle() {
        return R.string.maintain_common_sense;
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_maintain;
    }

    @Override
    protected void findViews() {
        mLinearLayout = $(R.id.root);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        mZoomView = new ZoomView(this);
        mZoomView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The content is inflated with no parent, so its root layout params from XML are dropped
        // and it gets whatever params apply when it is added to the zoom view.
        View v = getLayoutInflater().inflate(R.layout.maintain_info, null, false);
        mZoomView.addView(v);
        mLinearLayout.addView(mZoomView);
    }
}
