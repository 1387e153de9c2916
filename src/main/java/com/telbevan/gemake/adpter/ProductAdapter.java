/*
 * Feeds a list widget one row per ProductBean, and each row shows the bean's icon resource and
 * name. The caller's list is kept by reference, so changes to it appear once the adapter is told
 * to refresh. getView recycles row views through a ViewHolder stored in each view's tag.
 */
package com.telbevan.gemake.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.bean.ProductBean;

import java.util.List;

/**
 * 产品动态列表：每行显示产品图标和名称
 */
public class ProductAdapter extends BaseAdapter {

    private List<ProductBean> mBeans;
    private LayoutInflater mLayoutInflater;

    public ProductAdapter(Context context, List<ProductBean> mBeans) {
        this.mBeans = mBeans;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows.
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public ProductBean getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated against the parent so it gets the parent's layout params, but not attached;
            // the list attaches the row itself.
            convertView = mLayoutInflater.inflate(R.layout.product_list_item, parent, false);
            viewHolder.iv_product_icon = (ImageView) convertView.findViewById(R.id.iv_product_icon);
            viewHolder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            // Tagging the holder lets a recycled row skip the findViewById calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ProductBean bean = mBeans.get(position);
        viewHolder.iv_product_icon.setImageResource(bean.getImage_icon());
        viewHolder.tv_product_name.setText(bean.getName());
        return convertView;
    }

    /**
     * 缓存一行的图标和名称
     */
    public static class ViewHolder {
        ImageView iv_product_icon;
        TextView tv_product_name;
    }
}
