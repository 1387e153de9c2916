/*
 * Supplies a list view with one row per DeviceBean, showing the device name, its uid and a
 * localized label for its status. The constructor keeps the caller's list reference rather than a
 * copy, so the caller changes that list and then calls notifyDataSetChanged to redraw. getView
 * inflates a row only when no recycled view is passed in. It caches the row's three TextViews in a
 * ViewHolder stored as the view's tag, so recycled rows skip the lookups.
 */
package com.telbevan.gemake.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.bean.DeviceBean;
import com.telbevan.gemake.bean.DeviceStatus;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    private List<DeviceBean> mBeans;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public DeviceListAdapter(Context context, List<DeviceBean> mBeans) {
        mContext = context;
        this.mBeans = mBeans;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data exists.
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public DeviceBean getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift when rows are inserted or removed above
        // a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.listview_device_item, parent, false);
            viewHolder.tv_device_type = (TextView) convertView.findViewById(R.id.tv_device_type);
            viewHolder.tv_device_id = (TextView) convertView.findViewById(R.id.tv_device_id);
            viewHolder.tv_device_status = (TextView) convertView.findViewById(R.id.tv_device_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A position past the end of the list leaves the row's earlier text in place instead of
        // throwing.
        if (position < mBeans.size()) {
            DeviceStatus status = mBeans.get(position).getDeviceStatus();
            // A status outside the four known values, or a null status, leaves the label empty.
            String statusStr = "";
            if (status == DeviceStatus.OFFLINE) {
                statusStr = mContext.getString(R.string.device_status_offline);
            } else if (status == DeviceStatus.ONLINE) {
                statusStr = mContext.getString(R.string.device_status_online);
            } else if (status == DeviceStatus.ERROR_PASSWORD) {
                statusStr = mContext.getString(R.string.device_status_error_pwd);
            } else if (status == DeviceStatus.NEW_DEVICE) {
                statusStr = mContext.getString(R.string.device_status_new_device);
            }
            // The view named for the type shows the device name.
            viewHolder.tv_device_type.setText(mBeans.get(position).getName());
            viewHolder.tv_device_id.setText(mBeans.get(position).getUid());
            viewHolder.tv_device_status.setText(statusStr);
        }

        return convertView;
    }

    @Override
    public synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Holds one row's three TextViews so getView finds them only once per inflated row.
     */
    public static class ViewHolder {
        TextView tv_device_type, tv_device_id, tv_device_status;
    }
}
