/*
 * Feeds a list widget with alert rows: each DeviceHistoryUnitAlert in the supplied list becomes
 * one today_alert_item row showing a status badge, the alert time and the company with its
 * component address. getView reuses recycled row views through a ViewHolder kept in the view's
 * tag, so the three findViewById lookups happen only when a row is first inflated. The adapter
 * reads the caller's list directly instead of a copy, so the owner has to notify the adapter after
 * changing it.
 */
package com.zaltatro.smartcity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.entity.DeviceHistoryUnitAlert;

import java.text.SimpleDateFormat;
import java.util.List;

public class TodayAlertUnitAdapter extends BaseAdapter {
    private Context context;
    private List<DeviceHistoryUnitAlert> list;
    private LayoutInflater inflater;
    /**
     * Formats alert times as year-month-day followed by 24-hour time with seconds; this one
     * instance serves every row.
     */
    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public TodayAlertUnitAdapter(Context context, List<DeviceHistoryUnitAlert> list) {
        this.list = list;
        this.context = context;
        this.inflater= LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // child views cached in the tag; otherwise the cached holder is reused.
        if (convertView==null){
            holder=new ViewHolder();
            // Passing a null parent inflates the row without attaching it and without layout
            // params taken from the parent.
            convertView=inflater.inflate(R.layout.today_alert_item,null);
            holder.status=(TextView)convertView.findViewById(R.id.status);
            holder.time=(TextView)convertView.findViewById(R.id.time);
            holder.company=(TextView)convertView.findViewById(R.id.company);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        DeviceHistoryUnitAlert deviceHistoryAlert = list.get(position);
        holder.status.setVisibility(View.VISIBLE);

        // Statuses 1 to 5 each pick a label, background and text color; any other value sets none
        // of them, so a recycled row keeps the badge it last showed.
        if (deviceHistoryAlert.getStatus() == 1) {
            holder.status.setText("点击处理");
            holder.status.setBackgroundResource(R.drawable.orange_alpha_bg2);
            holder.status.setTextColor(Color.parseColor("#E6A23C"));

        } else if (deviceHistoryAlert.getStatus() == 2) {
            holder.status.setText("误    报");
            holder.status.setBackgroundResource(R.drawable.blue_alpha_bg2);
            holder.status.setTextColor(Color.parseColor("#409EFF"));

        } else if (deviceHistoryAlert.getStatus() == 3) {
            holder.status.setText("火    警");
            holder.status.setBackgroundResource(R.drawable.red_alpha_bg2);
            holder.status.setTextColor(Color.parseColor("#F00815"));

        } else if (deviceHistoryAlert.getStatus() == 4) {
            holder.status.setText("故    障");
            holder.status.setBackgroundResource(R.drawable.red_alpha_bg2);
            holder.status.setTextColor(Color.parseColor("#F00815"));

        } else if (deviceHistoryAlert.getStatus() == 5) {
            holder.status.setText("测    试");
            holder.status.setBackgroundResource(R.drawable.green_alpha_bg2);
            holder.status.setTextColor(Color.parseColor("#3AB73A"));
        }

        holder.time.setText(sdf.format(deviceHistoryAlert.getAlertTime()));
        // Company A with address B becomes A(B); a null part appears as the text null through
        // string concatenation.
        holder.company.setText(deviceHistoryAlert.getCompanyName()+"("+deviceHistoryAlert.getComponentAddress()+")");

        return convertView;
    }
    private class ViewHolder{
        public TextView status;
        public TextView time;
        public TextView company;
    }
}
