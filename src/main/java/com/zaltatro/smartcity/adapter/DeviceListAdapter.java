/*
 * Binds DeviceList records to devices_line rows that show the status label, serial number,
 * garrison area, phone and repair company. The company and device names passed in are stored and
 * logged, but getView builds each row only from its own record. The badge colour comes from
 * matching the status text itself rather than a numeric code, and positions serve as ids.
 */
package com.zaltatro.smartcity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.entity.DeviceList;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<DeviceList> list;
	private List<DeviceList> lists;
	private String companyName;
	private String deviceName;
	
	public DeviceListAdapter(Context c, List<DeviceList> l, String cn, String dn) {
		this.list=l;
		this.context=c;
		this.companyName=cn;
		this.deviceName=dn;
		this.inflater=LayoutInflater.from(c);
		// Logs the list through its toString, along with the two names, each time an adapter is
		// built.
		Log.i("sysout", "DeviceListAdapter："+l);
		Log.i("sysout", "companyName："+cn);
		Log.i("sysout", "deviceName："+dn);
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
		// A new row is inflated once and its children are cached in a ViewHolder tag; recycled
		// rows reuse that holder.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.devices_line, null);
			holder.status=(TextView)convertView.findViewById(R.id.status);
			holder.number=(TextView)convertView.findViewById(R.id.number);
			holder.phone=(TextView)convertView.findViewById(R.id.phone);
			holder.repairCompany=(TextView)convertView.findViewById(R.id.repair_company);
			holder.garrisonArea=(TextView)convertView.findViewById(R.id.garrisonArea);
			convertView.setTag(holder);
		} else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.status.setText(list.get(position).getDeviceStatusStr());
		holder.status.setBackgroundResource(0);
		// The number colour is reset for each row because the highlight below is conditional and a
		// recycled row may still carry it.
		holder.number.setTextColor(Color.parseColor("#333333"));
		holder.number.setText(list.get(position).getSerialNumber());
		// Same highlight rule as the device rows: both reading objects must be present and at
		// least one reading must differ from "-".
		if(list.get(position).getAppElectricTableVo()!= null && list.get(position).getAppPressureTableVo() != null)
        {
        	if(!"-".equals(list.get(position).getAppElectricTableVo().getCurrentA()) || !"-".equals(list.get(position).getAppPressureTableVo().getPressure()))
    		{
    			holder.number.setTextColor(Color.parseColor("#255AA6"));
    		}
        }
        
		holder.garrisonArea.setText(list.get(position).getGarrisonArea());
		
		holder.phone.setText(list.get(position).getPhone());
		// A null repair company is shown as 无 rather than as an empty field.
		if(list.get(position).getRepairCompany()!=null){
			holder.repairCompany.setText(list.get(position).getRepairCompany());
		}else{
			holder.repairCompany.setText("无");
		}
		String status=list.get(position).getDeviceStatusStr();
		holder.status.setText(status);
		// The badge colour follows the status text: three labels count as normal and get green, 离线
		// gets grey, and any other text, null included, falls through to red.
		if("正常".equals(status)||"开启".equals(status)||"上电".equals(status)){      //正常
			holder.status.setBackgroundResource(R.drawable.green_bg2);
		}else if("离线".equals(status)){
			holder.status.setBackgroundResource(R.drawable.gray_bg2);
		}else{    //告警
			holder.status.setBackgroundResource(R.drawable.red_bg2);
		}
		String Name=list.get(position).getProductName();
		if("gateway".equals(Name)||"fire".equals(Name)||"smoke".equals(Name)||"pressure".equals(Name)
				||"gas".equals(Name)||"co".equals(Name)||"door".equals(Name)||"hand".equals(Name)
				||"water".equals(Name)||"electric".equals(Name)||"onOff".equals(Name)||"waterLevel".equals(Name))
		{
		}
		
		return convertView;
	}
	
	/**
	 * Caches one row's child views, kept in the row's tag.
	 */
	private class ViewHolder{
		public TextView status;
		public TextView number;
		public TextView NoData;
		public TextView phone;
		public TextView repairCompany;
		public TextView garrisonArea;
		public TextView kind;
	}
}
