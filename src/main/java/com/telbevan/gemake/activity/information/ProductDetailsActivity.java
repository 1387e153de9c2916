/*
 * Shows one product's details, taken from the ProductBean that the product list puts in the
 * launching Intent under the key "ProductBean". initData copies the bean's name, model, power,
 * capacity, HTML function text and icon resource into views that findViews looked up, so findViews
 * must run first. The close icon starts MainActivity from an anonymous listener.
 */
package com.telbevan.gemake.activity.information;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.activity.MainActivity;
import com.telbevan.gemake.bean.ProductBean;
import com.telbevan.gemake.common.BaseCommonTitleActivity;
import com.telbevan.gemake.utils.Lg;
import com.telbevan.gemake.view.ZoomView;

/**
 * <p>产品详情</p>
 */
public class ProductDetailsActivity extends BaseCommonTitleActivity {
    private TextView tv_name;
    private TextView tv_model;
    private TextView tv_capacity;
    private TextView tv_power;
    private TextView tv_function;
    private ImageView iv_icon;
    private ZoomView mZoomView;
    private ImageView iv_close;

    @Override
    protected int setTitle() {
        return R.string.product_trends;
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_product_details;
    }

    @Override
    protected void findViews() {
        tv_capacity = $(R.id.tv_capacity);
        tv_model = $(R.id.tv_model);
        tv_power = $(R.id.tv_power);
        tv_name = $(R.id.tv_name);
        tv_function = $(R.id.tv_function);
        iv_icon = $(R.id.iv_icon);
        mZoomView = $(R.id.zoom_view);
        iv_close = $(R.id.iv_close);

    }

    @Override
    protected void setListeners() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Lg.d("Jump","-------------1---------");
                Intent intent = new Intent(ProductDetailsActivity.this,MainActivity.class);
                startActivity(intent);
                Lg.d("Jump","-------------3---------");
            }
        });
    }

    @Override
    protected void initData() {
        // Without the extra, the views keep their layout defaults; the key must match the one used
        // by the sender.
        if (getIntent() != null && getIntent().getSerializableExtra("ProductBean") != null) {
            ProductBean bean = (ProductBean) getIntent().getSerializableExtra("ProductBean");
            // An empty or null capacity hides its row entirely instead of showing a blank value;
            // any other value is shown as text.
            if(TextUtils.isEmpty(bean.getCapacity())){
                tv_capacity.setVisibility(View.GONE);
            } else {
                tv_capacity.setText(bean.getCapacity());
            }
            tv_function.setText(Html.fromHtml(bean.getFunction()));
            tv_name.setText(bean.getName());
            tv_power.setText(bean.getPower());
            tv_model.setText(bean.getModel());
            // The icon is a drawable resource id; the list screen swaps in the large detail image
            // before sending the bean.
            iv_icon.setImageResource(bean.getImage_icon());
        }
    }
}
