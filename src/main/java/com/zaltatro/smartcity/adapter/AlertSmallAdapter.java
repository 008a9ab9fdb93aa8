/*
 * Binds a list of DeviceHistorySmallAlert records to rows of the alert_item layout for an Android
 * list view. getView inflates a row only when it is given no recycled view. It caches the row's
 * five TextViews in a ViewHolder kept as the view's tag, then fills a status badge from the
 * numeric status, the formatted alert time, the company name, the serial number and the danger
 * type. getCount, getItem, getItemId and getView all index the same list, so the list view must be
 * refreshed whenever that list changes size.
 */
package com.zaltatro.smartcity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.entity.DeviceHistorySmallAlert;

import java.text.SimpleDateFormat;
import java.util.List;

public class AlertSmallAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<DeviceHistorySmallAlert> list;
	private int type;
	
	/**
	 * One formatter per adapter, used from getView on the UI thread; the HH pattern gives 24-hour
	 * times such as 14:05:09 rather than 2:05.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Keeps the caller's list itself rather than a copy, so edits the caller makes to it show up
	 * once the list view refreshes.
	 */
	public AlertSmallAdapter(Context c, List<DeviceHistorySmallAlert> l, int t) {
		this.list=l;
		this.context=c;
		this.type=t;
		this.inflater=LayoutInflater.from(c);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int positon) {
		// Logs the whole record through its toString on every call before returning it.
		Log.i("sysout", "警信内容: " + list.get(positon).toString());
		return list.get(positon);
	}

	@Override
	public long getItemId(int position) {
		Log.i("AlertSmallAdapterSysout", "这条警信Id: "+list.get(position).getId());
		// The row id is the position, not the alert id logged above, so a row's id shifts when
		// items are inserted or removed ahead of it.
		return position;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Inflation and findViewById run only for a new row; a recycled view already carries its
		// ViewHolder in its tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.alert_item, null);
			holder.status=(TextView)convertView.findViewById(R.id.status);
			holder.time=(TextView)convertView.findViewById(R.id.time);
			holder.text1=(TextView)convertView.findViewById(R.id.text1);
			holder.text2=(TextView)convertView.findViewById(R.id.text2);
			holder.text3=(TextView)convertView.findViewById(R.id.text3);
			convertView.setTag(holder);
		} else{
			holder=(ViewHolder)convertView.getTag();
		}
		DeviceHistorySmallAlert deviceAlert=list.get(position);
		holder.status.setVisibility(View.VISIBLE);
		// Codes 1 to 5 each choose the badge text, background and colour; code 1 is the only one
		// shown as an action prompt, and any other code sets none of the three.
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
			holder.status.setTextColor(Color.parseColor("#FFA500"));
		}else if(deviceAlert.getStatus()==5){   //测试
			holder.status.setText("测    试");
			holder.status.setBackgroundResource(R.drawable.green_alpha_bg2);
			holder.status.setTextColor(Color.parseColor("#3AB73A"));
		}
		holder.time.setText(sdf.format(deviceAlert.getAlertTime()));
		holder.text1.setText("单位名称："+deviceAlert.getCompanyName());
		holder.text2.setText("序列号："+deviceAlert.getSerialNumber());
		// Concatenation writes a null danger type as the text "null", so the check below rewrites
		// the whole line with "无" in that case; a null type with product label X gives 告警类型：无(X).
		holder.text3.setText("告警类型："+deviceAlert.getDangerType()+"("+deviceAlert.getProductTypeStr()+")");
		if(deviceAlert.getDangerType()==null)
		{
			holder.text3.setText("告警类型：无"+"("+deviceAlert.getProductTypeStr()+")");
		}
		
		return convertView;
	}
	
	/**
	 * Caches one row's child views; one instance lives in the tag of each inflated row.
	 */
	private class ViewHolder{
		public TextView status;
		public TextView time;
		public TextView text1;
		public TextView text2;
		public TextView text3;
	}
}
