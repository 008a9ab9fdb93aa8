/*
 * Binds Device records to device_item rows that show the serial number, phone, repair person,
 * product type and a status badge. getView reuses recycled rows through a ViewHolder tag. It
 * resets the badge and the number colour, then colours the number from the device's electric and
 * pressure readings and the badge from its status code. Positions double as item ids.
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
import com.zaltatro.smartcity.entity.Device;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Device> list;
	
	public DeviceAdapter(Context c, List<Device> l) {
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
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.device_item, null);
			holder.status=(TextView)convertView.findViewById(R.id.status);
			holder.number=(TextView)convertView.findViewById(R.id.number);
			holder.phone=(TextView)convertView.findViewById(R.id.phone);
			holder.repairPerson=(TextView)convertView.findViewById(R.id.repair_person);
			holder.type=(TextView)convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		} else{
			holder=(ViewHolder)convertView.getTag();
		}
		// The number colour must be reset here because the highlight below is applied only under a
		// condition; without the reset, a recycled row could keep the previous row's highlight.
		holder.status.setText("");
		holder.status.setBackgroundResource(0);
		holder.number.setTextColor(Color.parseColor("#333333"));
		holder.number.setText(list.get(position).getSerialNumber());
		
		// The highlight needs both the electric and the pressure objects present, and at least one
		// reading that is not "-". A current of "-" with a pressure of 0.2 is highlighted, while
		// two "-" readings or a missing pressure object keep the default colour.
		if(list.get(position).getAppElectricTableVo()!= null && list.get(position).getAppPressureTableVo() != null)
        {
        	if(!"-".equals(list.get(position).getAppElectricTableVo().getCurrentA()) || !"-".equals(list.get(position).getAppPressureTableVo().getPressure()))
    		{
    			holder.number.setTextColor(Color.parseColor("#255AA6"));
    		}
        }
		
		holder.phone.setText(list.get(position).getPhone());
		holder.repairPerson.setText(list.get(position).getRepairPerson());
		holder.type.setText(list.get(position).getProductTypeStr());
		holder.status.setText(list.get(position).getStatusStr());
		// Status codes are compared as strings, so "6" does not match "06"; any code other than
		// "06" or "04", null included, gets the grey badge.
		if("06".equals(list.get(position).getStatus())){      //正常
			holder.status.setBackgroundResource(R.drawable.green_bg2);
		}else if("04".equals(list.get(position).getStatus())){    //告警
			holder.status.setBackgroundResource(R.drawable.red_bg2);
		}else{
			holder.status.setBackgroundResource(R.drawable.gray_bg2);
		}
		return convertView;
	}
	
	/**
	 * Caches one row's child views, stored in the row's tag.
	 */
	private class ViewHolder{
		public TextView status;
		public TextView number;
		public TextView phone;
		public TextView repairPerson;
		public TextView type;
	}
}
