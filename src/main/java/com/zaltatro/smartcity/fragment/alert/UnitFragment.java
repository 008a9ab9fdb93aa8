/*
 * Lists unit alerts in a fragment and opens the detail-and-confirm screen for a tapped row.
 * onCreateView inflates the layout and hands the root view to init. init creates the backing list,
 * gives it to an AlertUnitAdapter and wires row clicks to start UnitAlertDetailConfirm. The tapped
 * alert travels to that activity under the extra key "content".
 */
package com.zaltatro.smartcity.fragment.alert;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.smartcity.Cache;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.adapter.AlertUnitAdapter;
import com.zaltatro.smartcity.entity.DeviceHistoryUnitAlert;

import java.util.ArrayList;
import java.util.List;

public class UnitFragment extends Fragment {

    private ListView list_view;
    /**
     * Backing list shared with the adapter. The click handler indexes this same list by row
     * position, so its entries must stay in step with the rows shown.
     */
    List<DeviceHistoryUnitAlert> list;
    private AlertUnitAdapter alertUnitAdapter;

    public static Fragment newInstance() {
        Fragment f = new UnitFragment();
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载Fragment对应的布局
        View root = inflater.inflate(R.layout.fragment_small, container, false);
        init(root);
        // 返回布局
        return root;
    }


    void init(View view) {
        list = new ArrayList<>();
        list_view = (ListView) view.findViewById(R.id.list_view);
        alertUnitAdapter = new AlertUnitAdapter(Cache.getContext(), list, 2);
        list_view.setAdapter(alertUnitAdapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(Cache.getContext(), UnitAlertDetailConfirm.class);
                // Puts the serialized alert under "content". The detail activity reads that key
                // and finishes at once if it is missing.
                intent.putExtra("content", list.get(i));
                startActivity(intent);
            }
        });

    }
}
