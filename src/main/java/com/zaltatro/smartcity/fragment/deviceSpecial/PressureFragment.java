/*
 * A fragment that lists pressure devices in a ListView inside a SwipeRefreshLayout, with the list
 * field shown through PressureAdapter. Pulling to refresh waits 1500 ms on the app's normal thread
 * pool, then sends message 1 to refreshHandler, which runs initData and stops the spinner. Tapping
 * any row opens PressureDeviceDetailActivity.
 */
package com.zaltatro.smartcity.fragment.deviceSpecial;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.smartcity.Cache;
import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.adapter.PressureAdapter;

import java.util.ArrayList;
import java.util.List;

public class PressureFragment extends Fragment {

    private PressureAdapter pressureAdapter;
    private SwipeRefreshLayout swipeJxPressure;
    private ListView list_view;
    /**
     * This list is passed to the adapter in init, and initData clears it and then notifies the
     * adapter.
     */
    private List<Integer> list;

    public static Fragment newInstance() {
        PressureFragment fragment=new PressureFragment();
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_jx_pressure, container, false);
        init(rootView);
        return rootView;
    }
    /**
     * Must run before initData and before any refresh, since it creates the list, the views and
     * the adapter those steps use.
     */
    void init(View view){
        list=new ArrayList<>();
        swipeJxPressure =(SwipeRefreshLayout) view.findViewById(R.id.swipe_jx_pressure);
        list_view=(ListView)view.findViewById(R.id.list_view);
        swipeJxPressure .setColorSchemeResources(R.color.mainColorBlue);
        swipeJxPressure .setSize(SwipeRefreshLayout.LARGE);
        // The spinner starts 100 px above the top and ends 80 px below it, and scaling is on so it
        // grows while it moves.
        swipeJxPressure .setProgressViewOffset(true,-100,80);
        swipeJxPressure.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The wait runs off the main thread, and the result returns through the
                        // handler so the views are touched on the thread that owns them.
                        refreshHandler.sendEmptyMessage(1);
                    }
                });
            }
        });
        pressureAdapter = new PressureAdapter(Cache.getContext(),list);
        list_view.setAdapter(pressureAdapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position and id are ignored, so every row opens the same detail screen.
                startActivity(new Intent(Cache.getContext(),PressureDeviceDetailActivity.class));
            }
        });
        initData();
    }
    void initData(){
        // Clears the list and notifies the adapter so the ListView redraws with no rows.
        list.clear();
        pressureAdapter.notifyDataSetChanged();
    }
    /**
     * Created without a looper argument, so it binds to the looper of the thread that creates the
     * fragment and runs the refresh result there.
     */
    Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled, which matches the single message the refresh task sends.
            if (msg.what==1){
                initData();
                swipeJxPressure.setRefreshing(false);//取消刷新
            }
        }
    };
}
