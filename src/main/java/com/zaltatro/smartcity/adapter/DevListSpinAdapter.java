/*
 * Spinner adapter over a list of strings that uses one item layout for both the closed spinner and
 * its drop-down list, and reuses the passed view when there is one.
 */
package com.zaltatro.smartcity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaltatro.smartcity.utils.Transform;

import java.util.List;

/**
 * 下拉框适配器，item布局的根为TextView
 */
public class DevListSpinAdapter extends ArrayAdapter<String> {

    private int layout;

    public DevListSpinAdapter(Context context, List<String> list, int layout) {
        super(context, layout, list);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout root is cast directly, so a layout whose root is not a TextView throws
        // ClassCastException here.
        TextView textView = (TextView) (convertView == null
                ? LayoutInflater.from(getContext()).inflate(layout, parent, false) : convertView);
        textView.setText(Transform.null2String(getItem(position)));
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
