/*
 * Shows each Integer of the list as text in one pressure_item row, and reuses the passed view when
 * one is given.
 */
package com.zaltatro.smartcity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.smartcity.R;

import java.util.List;

public class PressureAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Integer> list;

	public PressureAdapter(Context c, List<Integer> l) {
		this.list = l;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pressure_item, null);
		}
		// The TextView is looked up on every call, because no holder is cached in the view tag.
		TextView pressureValue = (TextView) convertView.findViewById(R.id.pressure_value);
		// String.valueOf on a null element gives the text null instead of throwing.
		pressureValue.setText(String.valueOf(list.get(position)));
		return convertView;
	}
}
