/*
 * Lists device alerts through an AlertSmallAdapter backed by an in-memory list. Tapping a row
 * opens SmallAlertDetailConfirm for that alert. The adapter and the click handler share the same
 * list object, so a row's position indexes straight into it.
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
import com.zaltatro.smartcity.adapter.AlertSmallAdapter;
import com.zaltatro.smartcity.entity.DeviceHistorySmallAlert;

import java.util.ArrayList;
import java.util.List;

public class SmallFragment extends Fragment {
    private ListView list_view;
    /**
     * Positions passed to onItemClick index this list, so it must hold the same rows the adapter
     * displays.
     */
    List<DeviceHistorySmallAlert> list;
    private AlertSmallAdapter alertSmallAdapter;

    /**
     * A plain factory with no arguments; the fragment holds no state until its view is created.
     */
    public static Fragment newInstance() {
        SmallFragment fragment = new SmallFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_small, container, false);
        init(rootView);
        return rootView;
    }

    void init(View rootView) {
        list = new ArrayList<DeviceHistorySmallAlert>();
        list_view = (ListView) rootView.findViewById(R.id.list_view);
        alertSmallAdapter = new AlertSmallAdapter(Cache.getContext(), list,1);

        list_view.setAdapter(alertSmallAdapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Cache.getContext(), SmallAlertDetailConfirm.class);
                // Passed under the content key that SmallAlertDetailConfirm reads back; that
                // screen closes at once if the extra is absent.
                intent.putExtra("content", list.get(position));
                startActivity(intent);
            }
        });
    }
}
