/*
 * Binds DeviceHistorySmallAlert records to compact today_alert_item rows, each showing a status
 * badge, the alert time and the company with its serial number. It follows the same recycled-view
 * ViewHolder pattern and status-code badge mapping as the full small-device alert list. It takes
 * no type argument, uses positions as ids and does no logging.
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
import com.zaltatro.smartcity.entity.DeviceHistorySmallAlert;

import java.text.SimpleDateFormat;
import java.util.List;

public class TodayAlertSmallAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<DeviceHistorySmallAlert> list;
	
	/**
	 * Per-adapter formatter called only from getView; it gives 24-hour times with seconds.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public TodayAlertSmallAdapter(Context c, List<DeviceHistorySmallAlert> l) {
		this.list=l;
		this.context=c;
		this.inflater=LayoutInflater.from(c);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int positon) {
		return list.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A new row is inflated and its three views are cached once; a recycled row brings its
		// holder back through getTag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.today_alert_item, null);
			holder.status=(TextView)convertView.findViewById(R.id.status);
			holder.time=(TextView)convertView.findViewById(R.id.time);
			holder.company=(TextView)convertView.findViewById(R.id.company);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		DeviceHistorySmallAlert deviceAlert=list.get(position);
		holder.status.setVisibility(View.VISIBLE);
		// Codes 1 to 5 set the badge text, background and colour, and any other code sets none of
		// them. Here code 4 uses the same text colour as code 3, unlike the full alert list.
		if(deviceAlert.getStatus()==1){
			holder.status.setText("点击处理");
			holder.status.setBackgroundResource(R.drawable.orange_alpha_bg2);
			holder.status.setTextColor(Color.parseColor("#E6A23C"));
		}else if(deviceAlert.getStatus()==2){   //误报
			holder.status.setText("误    报");
			holder.status.setBackgroundResource(R.drawable.blue_alpha_bg2);
			holder.status.setTextColor(Color.parseColor("#409EFF"));
		}else if(deviceAlert.getStatus()==3){   //火警
			holder.status.setText("火    警");
			holder.status.setBackgroundResource(R.drawable.red_alpha_bg2);
			holder.status.setTextColor(Color.parseColor("#F00815"));
		}else if(deviceAlert.getStatus()==4){   //故障
			holder.status.setText("故    障");
			holder.status.setBackgroundResource(R.drawable.red_alpha_bg2);
			holder.status.setTextColor(Color.parseColor("#F00815"));
		}else if(deviceAlert.getStatus()==5){   //测试
			holder.status.setText("测    试");
			holder.status.setBackgroundResource(R.drawable.green_alpha_bg2);
			holder.status.setTextColor(Color.parseColor("#3AB73A"));
		}
		holder.time.setText(sdf.format(deviceAlert.getAlertTime()));
		// Company and serial are combined as company(serial), and concatenation shows a null in
		// either as "null".
		holder.company.setText(deviceAlert.getCompanyName()+"("+deviceAlert.getSerialNumber()+")");
		return convertView;
	}
	
	/**
	 * Caches one row's three child views, stored in the row's tag.
	 */
	private class ViewHolder{
		public TextView status;
		public TextView time;
		public TextView company;
	}
}
