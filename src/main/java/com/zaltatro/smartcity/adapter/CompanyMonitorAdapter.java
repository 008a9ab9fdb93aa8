/*
 * Shows each monitored company as one text row with its name and camera count, and colors the row
 * at the selected index differently from the rest. Rows are recycled through a ViewHolder stored
 * in the view tag.
 */
package com.zaltatro.smartcity.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.entity.MonitorCompany;

import java.util.List;

public class CompanyMonitorAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<MonitorCompany> list;
	/**
	 * Fixed at construction with no setter, so changing the highlighted row means building a new
	 * adapter.
	 */
	private int selectedIndex;

	public CompanyMonitorAdapter(Context c, List<MonitorCompany> l, int selectedIndex) {
		this.list = l;
		this.context = c;
		this.selectedIndex = selectedIndex;
		this.inflater = LayoutInflater.from(c);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.company_monitor_item, null);
			holder.companyName = (TextView) convertView.findViewById(R.id.company_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For a company named A with 3 cameras, the row reads A(3).
		holder.companyName.setText(list.get(position).getName() + "(" + list.get(position).getCameraCount() + ")");
		// Only the row whose position equals selectedIndex gets mainColorBlue; every other row
		// gets color999.
		holder.companyName.setTextColor(ContextCompat.getColor(context, position == selectedIndex ? R.color.mainColorBlue : R.color.color999));
		return convertView;
	}

	private class ViewHolder {
		public TextView companyName;
	}
}
