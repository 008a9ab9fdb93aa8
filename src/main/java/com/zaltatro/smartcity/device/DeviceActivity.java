/*
 * Lists the devices of one defence area page by page, taking the area id from the launching
 * intent. Each request runs on the shared normal thread pool, stores the server reply in
 * deviceResultListDto and sends the handler message 1 or -1. The handler, on the main thread,
 * appends the page to devices and refreshes the adapter. Swipe-to-refresh clears the list and
 * starts again at page 1, while the load-more layout bumps pageNo and sets isLoadMore so the
 * handler can finish or roll back that load. Tapping a qualifying row opens DeviceDetailActivity
 * with that device.
 */
package com.zaltatro.smartcity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zaltatro.smartcity.Cache;
import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.adapter.DeviceAdapter;
import com.zaltatro.smartcity.entity.Device;
import com.zaltatro.smartcity.entity.ResultPageListDto;
import com.zaltatro.smartcity.serverUtil.ServerMain;
import com.zaltatro.smartcity.ui.MyActivity;
import com.zaltatro.smartcity.ui.loadmore.LoadMoreLayout;
import com.zaltatro.smartcity.ui.loadmore.PullableScrollView;
import com.zaltatro.smartcity.utils.Transform;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DeviceActivity extends MyActivity implements View.OnClickListener {

    private ListView deviceListView;
    private View back;
    private SwipeRefreshLayout swipeDeviceList;
    private LoadMoreLayout loadMoreLayout;
    private PullableScrollView pullableScrollView;
    /**
     * True only between onLoadMore and the handler's reply; the handler reads it to decide whether
     * to finish the load-more footer and undo the page bump, then flips it back to false.
     */
    private boolean isLoadMore = false;
    private DeviceAdapter deviceAdapter;
    private List<Device> devices = new ArrayList<>();
    /**
     * One-based page requested by initData; it is read on the worker thread when the request is
     * built, so it must be set before initData runs.
     */
    int pageNo = 1;
    /**
     * Stays null if the intent carries no such extra, and the request then sends the id pair with
     * a null value.
     */
    String defenceAreaId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        Intent intent = getIntent();
        if(intent.getStringExtra("defenceAreaId")!=null)
            defenceAreaId = intent.getStringExtra("defenceAreaId");
        deviceListView = findViewById(R.id.device_list_view);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        swipeDeviceList = findViewById(R.id.swipe_device_list);
        pullableScrollView = (PullableScrollView) findViewById(R.id.my_scrolview);
        loadMoreLayout = findViewById(R.id.loadmore_view);
        loadMoreLayout.setOnRefreshListener(new Listener());
        // Swipe refresh is enabled only while the scroll view sits at its top (scrollY 0), so a
        // downward drag inside scrolled content scrolls back instead of starting a refresh.
        pullableScrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        swipeDeviceList.setEnabled(pullableScrollView.getScrollY() == 0);
                    }
                });
        swipeDeviceList.setColorSchemeResources(R.color.mainColorBlue);
        swipeDeviceList.setSize(SwipeRefreshLayout.LARGE);
        // The spinner scales in and travels from 100 px above the top edge to 80 px below it.
        swipeDeviceList.setProgressViewOffset(true, -100, 80);
        swipeDeviceList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied on the main thread before the reload so the first page
                // replaces the old rows instead of being appended to them; pageNo is reset on the
                // worker just before initData reads it.
                devices.clear();
                deviceAdapter.notifyDataSetChanged();
                MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        pageNo = 1;
                        initData();
                    }
                });

            }
        });
        deviceAdapter = new DeviceAdapter(this, devices);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the detail screen only when both the electric and pressure objects and
                // their values are non-null and at least one value is not "-";
                // DeviceDetailActivity dereferences both objects without checks, so this guard
                // keeps it from failing.
                if(devices.get(i).getAppElectricTableVo()!=null&&devices.get(i).getAppElectricTableVo().getCurrentA()!=null&&devices.get(i).getAppPressureTableVo()!=null&&devices.get(i).getAppPressureTableVo().getPressure()!=null
                        &&(!"-".equals(devices.get(i).getAppElectricTableVo().getCurrentA())||!"-".equals(devices.get(i).getAppPressureTableVo().getPressure()))) {
                    Intent ii = new Intent(DeviceActivity.this, DeviceDetailActivity.class);
                    ii.putExtra("device", devices.get(i));
                    startActivity(ii);
                }
            }
        });
        // Loads page 1 on first start; isLoadMore is false, so the handler leaves the footer
        // alone.
        initData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back)
            finish();
    }

    void initData() {
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // The request is built and sent off the main thread, and any exception, including
                // a failed network call, is turned into message -1.
                MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<BasicNameValuePair> pairs = new ArrayList<>();
                            pairs.add(new BasicNameValuePair("id", defenceAreaId));
                            pairs.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
                            // The page size comes from a string resource, so it can be changed
                            // without touching this code.
                            pairs.add(new BasicNameValuePair("pageSize", getResources().getString(R.string.page_size)));
                            // The reply is kept in a field rather than in the message; the handler
                            // reads whatever is stored there when message 1 arrives.
                            deviceResultListDto   = ServerMain.listDeviceOfDefenceArea("get", getResources().getString(R.string.listDeviceOfDefenceArea), pairs);
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }
    ResultPageListDto<Device> deviceResultListDto;
    /**
     * Created in a field initializer during activity construction, so it is bound to the main
     * looper and may touch views and the adapter.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case -1:
                    Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                    if(isLoadMore){
                        // Undoing the bump lets the next load-more ask for the same page again: if
                        // page 2 fails, pageNo drops back to 1 and the next pull asks for 2.
                        pageNo--;
                        loadMoreLayout.loadmoreFinish(LoadMoreLayout.FAIL);
                        isLoadMore=!isLoadMore;
                    }
                    swipeDeviceList.setRefreshing(false);
                    break;
                case 1:
                    // A null reply or a missing status is handled as a failure; a status other
                    // than 200 shows the server's message, falling back to the generic error text
                    // when that message comes back empty.
                    if(deviceResultListDto!=null&&deviceResultListDto.getStatus()!=null) {
                        if (deviceResultListDto.getStatus() == 200) {
                            List<Device> pageDevices=deviceResultListDto.getData().getPageList();
                            // an empty page means there is nothing more to load
                            if(pageDevices.size()==0)
                                pageNo--;
                            // Rows are always appended here; only a swipe refresh clears them
                            // beforehand.
                            devices.addAll(pageDevices);
                            deviceAdapter.notifyDataSetChanged();
                            if(isLoadMore){
                                loadMoreLayout.loadmoreFinish(LoadMoreLayout.SUCCEED);
                                isLoadMore=!isLoadMore;
                            }
                        } else {
                            Toast.makeText(Cache.getContext().getApplicationContext(), Transform.null2String(deviceResultListDto.getMsg()).equals("") ? getResources().getString(R.string.errorMsg) : Transform.null2String(deviceResultListDto.getMsg()), Toast.LENGTH_LONG).show();
                            if(isLoadMore){
                                pageNo--;
                                loadMoreLayout.loadmoreFinish(LoadMoreLayout.FAIL);
                                isLoadMore=!isLoadMore;
                            }
                        }
                    }
                    else {
                        Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        if(isLoadMore){
                            pageNo--;
                            loadMoreLayout.loadmoreFinish(LoadMoreLayout.FAIL);
                            isLoadMore=!isLoadMore;
                        }
                    }
                    // The swipe spinner is stopped on every outcome, whether the load came from a
                    // swipe, a load-more or the first start.
                    swipeDeviceList.setRefreshing(false);
                    break;
            }

        }
    };
    public class Listener implements LoadMoreLayout.OnRefreshListener {

        @Override
        public void onRefresh(LoadMoreLayout pullToRefreshLayout) {
            // The layout passed to the callback replaces the stored one, so the handler later
            // finishes the same instance that started the load.
            loadMoreLayout = pullToRefreshLayout;
            // A pull-down on the load-more layout completes at once without fetching; reloading
            // happens only through the swipe layout.
            loadMoreLayout.refreshFinish(LoadMoreLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(LoadMoreLayout pullToRefreshLayout) {
            loadMoreLayout = pullToRefreshLayout;
            // The bump happens before initData so the request asks for the next page, and the
            // toggle turns isLoadMore from false to true for the handler.
            pageNo++;
            isLoadMore=!isLoadMore;
            initData();
        }

    }
}
