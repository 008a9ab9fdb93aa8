/*
 * Binds MonitorVo records to monitor_item rows showing the building, garrison area, serial number
 * and a status label. The label text is looked up in the shared MyApplication.deviceStatus, keyed
 * by the record's device status code, and the badge colour is chosen from the same code directly.
 * Rows are recycled through a ViewHolder tag, and positions serve as ids.
 */
package com.zaltatro.smartcity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.entity.MonitorVo;

import java.util.List;

public class MonitorAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<MonitorVo> list;
	
	public MonitorAdapter(Context c, List<MonitorVo> l) {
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
		// Inflation and view lookup happen only for a new row; a recycled row supplies its holder
		// from the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.monitor_item, null);
			holder.building=(TextView)convertView.findViewById(R.id.building);
			holder.xlh=(TextView)convertView.findViewById(R.id.xlh);
			holder.status=(TextView)convertView.findViewById(R.id.status);
			holder.fq=(TextView)convertView.findViewById(R.id.fq);
			holder.player=(ImageView)convertView.findViewById(R.id.player);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.building.setText("所在建筑："+list.get(position).getBuildingName());
		holder.fq.setText("所在防区："+list.get(position).getGarrisonAreaName());
		holder.xlh.setText("序列号："+list.get(position).getSerialNumber());
		// The label and the colour branch below read the same code, so a code that the lookup
		// knows still gets the grey badge unless it is "06" or "04".
		holder.status.setText(MyApplication.deviceStatus.get(list.get(position).getDeviceStatus()));
		// The comparison is on strings, so the code must match "06" or "04" exactly, leading zero
		// included.
		if("06".equals(list.get(position).getDeviceStatus())){      //正常
			holder.status.setBackgroundResource(R.drawable.green_bg2);
		}else if("04".equals(list.get(position).getDeviceStatus())){    //告警
			holder.status.setBackgroundResource(R.drawable.red_bg2);
		}else{
			holder.status.setBackgroundResource(R.drawable.gray_bg2);
		}
		return convertView;
	}
	
	private class ViewHolder{
		public TextView building;
		public TextView xlh;
		public TextView status;
		public TextView fq;
		public ImageView player;
	}
}
