/*
 * Lists ReservationBean entries, each row showing the task name, an hour:minute time, a
 * temperature line and a check box that mirrors isOpen. Taps are not acted on here. The check box
 * and the row root forward the row position to listeners registered through setOnItemCheckListener
 * and setOnItemClickListener. With no listener set, a tap only toggles the box visually and the
 * bean is unchanged. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.telbevan.gemake.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.bean.ReservationBean;

import java.util.List;

public class ReservationAdapter extends BaseAdapter {

    private List<ReservationBean> mList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * Looks up the five child views once per inflated row; if the layout lacks one of these ids
     * that field is null and binding throws.
     */
    private static class ViewHolder {
        private TextView tv_task_id, tv_temperature, tv_time;
        private CheckBox cb_reservation;
        private LinearLayout lyt_root;

        public ViewHolder(View root) {
            tv_task_id = (TextView) root.findViewById(R.id.tv_task_id);
            tv_temperature = (TextView) root.findViewById(R.id.tv_temperature);
            tv_time = (TextView) root.findViewById(R.id.tv_time);
            cb_reservation = (CheckBox) root.findViewById(R.id.cb_reservation);
            lyt_root = (LinearLayout) root.findViewById(R.id.lyt_root);
        }
    }

    public ReservationAdapter(Context context, List<ReservationBean> mList) {
        mLayoutInflater = LayoutInflater.from(context);

        this.mList = mList;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ReservationBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.reservation_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_task_id.setText(mList.get(position).getTaskName());

        // Hour and minute are joined exactly as stored, with no padding: "8" and "5" show as
        // "8:5", while "08" and "05" show as "08:05".
        String time = mList.get(position).getHour() + ":" + mList.get(position).getMinute();
        viewHolder.tv_time.setText(time);

        // The line is the setting_temperature text, then the raw value, then the centigrade text;
        // a value of "55" sits between the two resources unchanged.
        StringBuilder temp = new StringBuilder();
        temp.append(mContext.getString(R.string.setting_temperature));
        temp.append(mList.get(position).getTemperature());
        temp.append(mContext.getString(R.string.centigrade));
        viewHolder.tv_temperature.setText(temp.toString());
        // This is set on every bind, so a recycled row does not keep the previous item's checked
        // state. setChecked does not fire an OnClickListener, so binding never reports a check.
        viewHolder.cb_reservation.setChecked(mList.get(position).isOpen());

        // viewHolder is assigned in two branches, so a final copy is needed for the anonymous
        // listeners to capture it.
        final ViewHolder holder = viewHolder;

        // Listeners are replaced on every bind, so a recycled row reports its current position.
        // The box has already toggled when onClick runs, so isChecked gives the new state.
        // Updating the bean is left to the listener.
        viewHolder.cb_reservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemCheckListener != null) {
                    mOnItemCheckListener.onItemCheck(v, position, holder.cb_reservation.isChecked());
                }
            }
        });

        // A tap anywhere on the row root reports only the position; the host looks up the bean
        // with getItem.
        viewHolder.lyt_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });

        return convertView;
    }

    @Override
    public synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public interface OnItemCheckListener {
        void onItemCheck(View v, int position, boolean isCheck);
    }

    /**
     * Stays null until the host registers one, in which case check taps are dropped.
     */
    private OnItemCheckListener mOnItemCheckListener;

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        mOnItemCheckListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Stays null until set, in which case row taps are dropped.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
