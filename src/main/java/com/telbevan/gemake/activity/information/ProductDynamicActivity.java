/*
 * Lists products and opens a detail screen for the tapped one. initData builds a zoom view around
 * an inflated list layout, adds it to the root container, then builds one ProductBean per entry of
 * product_icon from six parallel string arrays and hands the list to ProductAdapter. The item
 * click listener looks up the bean by position, swaps its icon to the matching detail image and
 * sends it under the key "ProductBean" to ProductDetailsActivity. Both icon arrays and all six
 * string arrays are aligned by index, so reordering one without the others mixes up products.
 */
package com.telbevan.gemake.activity.information;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.adpter.ProductAdapter;
import com.telbevan.gemake.bean.ProductBean;
import com.telbevan.gemake.common.BaseCommonTitleActivity;
import com.telbevan.gemake.view.ZoomView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>产品动态</p>
 */
public class ProductDynamicActivity extends BaseCommonTitleActivity {
    private LinearLayout mLinearLayout;
    private ZoomView mZoomView;
    private ListView mListView;
    private List<ProductBean> mProductBeans;
    private ProductAdapter mAdapter;
    //详情显示图片
    private int[] product_icon_details = {
            R.mipmap.product_icon_wifi,
            R.mipmap.product_icon_q3,
            R.mipmap.product_icon_q2,
            R.mipmap.product_icon_q1,
            R.mipmap.product_icon_d60,
            R.mipmap.product_icon_s60,
            R.mipmap.product_icon_dl50,
            R.mipmap.product_icon_mp3,
            R.mipmap.product_icon_30zs,
            R.mipmap.product_icon_fsi,
            R.mipmap.product_icon_fsii,
            R.mipmap.product_icon_12h2,
            R.mipmap.product_icon_h3a,
            R.mipmap.product_icon_10h3c,
            R.mipmap.product_icon_h3b,
            R.mipmap.product_icon_h5b,
            R.mipmap.product_icon_h4a,
            R.mipmap.product_icon_h4c,
            R.mipmap.product_icon_p5b,
            R.mipmap.product_icon_m,
            R.mipmap.product_icon_g
    };
    //列表显示图片
    private int[] product_icon = {
            R.mipmap.product_list_wifi,
            R.mipmap.product_list_q3,
            R.mipmap.product_list_q2,
            R.mipmap.product_list_q1,
            R.mipmap.product_list_d60,
            R.mipmap.product_list_s60,
            R.mipmap.product_list_dl50,
            R.mipmap.product_list_mp3,
            R.mipmap.product_list_30zs,
            R.mipmap.product_list_fsi,
            R.mipmap.product_list_fsii,
            R.mipmap.product_list_12h2,
            R.mipmap.product_list_h3a,
            R.mipmap.product_list_10h3c,
            R.mipmap.product_list_h3b,
            R.mipmap.product_list_h5b,
            R.mipmap.product_list_h4a,
            R.mipmap.product_list_h4c,
            R.mipmap.product_list_p5b,
            R.mipmap.product_list_m,
            R.mipmap.product_list_g
    };
    @Override
    protected int setTitle() {
        return R.string.product_trends;
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_product_dynamic;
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
        View v = getLayoutInflater().inflate(R.layout.product_list_info, null, false);
        mListView = (ListView) v.findViewById(R.id.lv_product_list);
        // A transparent selector removes the default highlight shown on a pressed row.
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mListView.setOnItemClickListener(mOnItemClickListener);
        mZoomView.addView(v);
        mLinearLayout.addView(mZoomView);

        mProductBeans = new ArrayList<ProductBean>();
        String[] name = getResources().getStringArray(R.array.product_name);
        String[] model = getResources().getStringArray(R.array.product_model);
        String[] capacity = getResources().getStringArray(R.array.product_capacity);
        String[] power = getResources().getStringArray(R.array.product_power);
        String[] function = getResources().getStringArray(R.array.product_function);
        String[] description = getResources().getStringArray(R.array.product_description);
        // The loop count comes from product_icon, which has 21 entries. Each of the six string
        // arrays must have at least that many items, or indexing throws
        // ArrayIndexOutOfBoundsException; any extra string items are ignored.
        for (int i = 0; i < product_icon.length; i++) {
            ProductBean bean = new ProductBean();
            bean.setName(name[i]);
            bean.setModel(model[i]);
            bean.setCapacity(capacity[i]);
            bean.setPower(power[i]);
            bean.setFunction(function[i]);
            // Beans start out with the small list image; the detail image is set only when an item
            // is tapped.
            bean.setImage_icon(product_icon[i]);
            bean.setDescription(description[i]);
            mProductBeans.add(bean);
        }
        mAdapter = new ProductAdapter(this, mProductBeans);
        mListView.setAdapter(mAdapter);
    }

    /**
     * This listener is created by a field initializer, so it already exists when initData
     * registers it on the list.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent = new Intent(ProductDynamicActivity.this ,ProductDetailsActivity.class);
            // The clicked position is used directly as an index into both mProductBeans and
            // product_icon_details, so it relies on the rows appearing in the order the beans were
            // added. The detail icon replaces the list icon on the stored bean itself, so the
            // change stays on that bean afterwards. For example, tapping position 1 changes its
            // icon from product_list_q3 to product_icon_q3.
            mProductBeans.get(i).setImage_icon(product_icon_details[i]);
            // The extra key must match the one ProductDetailsActivity reads back.
            intent.putExtra("ProductBean", mProductBeans.get(i));
            startActivity(intent);
        }
    };
}
