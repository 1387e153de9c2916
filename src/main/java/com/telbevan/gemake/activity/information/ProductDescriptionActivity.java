/*
 * Shows the product description page. A content layout is inflated, its tv_html label is filled
 * from an HTML string resource, and the result is wrapped in a zoom view created in code and
 * appended to the root container. findViews must run before initData, which adds to that
 * container.
 */
package com.telbevan.gemake.activity.information;

import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.common.BaseCommonTitleActivity;
import com.telbevan.gemake.view.ZoomView;

/**
 * <p>产品说明</p>
 */
public class ProductDescriptionActivity extends BaseCommonTitleActivity {
    private ScrollView mScrollView;
    private LinearLayout mLinearLayout;
    private ZoomView mZoomView;
    private TextView tv_html;
    @Override
    protected int setTitle() {
        return R.string.product_description;
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_product_desribution;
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
        View v = getLayoutInflater().inflate(R.layout.product_info, null, false);
        tv_html = (TextView) v.findViewById(R.id.tv_html);
        // The string resource is parsed with Html.fromHtml, so its markup is rendered as styled
        // text rather than shown as tags.
        tv_html.setText(Html.fromHtml(getString(R.string.control_info_app_desc_3)));
        mZoomView.addView(v);
        mLinearLayout.addView(mZoomView);
    }
}
