/*
 * Shows a filterable list of city devices and adds new devices found by scanning a barcode or QR
 * code. Background tasks on the app thread pool call ServerMain, store the reply in a shared
 * field, then post a numeric code to the handler, which reads that field on the thread that
 * created the handler and updates deviceList, Preferences or dialogs. The two spinners set
 * companyName and deviceName, which the handler's code 1 uses to pick which devices to keep.
 * Adding a device runs in a fixed chain: scan result, duplicate check (code 5), type dialog, add
 * request (code 6). pageNo and isLoadMore link the load-more gesture to the next handled reply.
 */
package com.zaltatro.smartcity.device;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.smartcity.Cache;
import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.adapter.DevListSpinAdapter;
import com.zaltatro.smartcity.adapter.DeviceListAdapter;
import com.zaltatro.smartcity.config.Preferences;
import com.zaltatro.smartcity.entity.DeviceList;
import com.zaltatro.smartcity.entity.MonitorCompany;
import com.zaltatro.smartcity.entity.ResultDto;
import com.zaltatro.smartcity.entity.ResultListDto;
import com.zaltatro.smartcity.entity.ResultObjectDto;
import com.zaltatro.smartcity.entity.ResultPageListDto;
import com.zaltatro.smartcity.entity.User;
import com.zaltatro.smartcity.serverUtil.ServerMain;
import com.zaltatro.smartcity.ui.MyActivity;
import com.zaltatro.smartcity.ui.loadmore.LoadMoreLayout;
import com.zaltatro.smartcity.ui.loadmore.PullableScrollView;
import com.zaltatro.smartcity.utils.Transform;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * @explain 获取公司名和公司信息
 * @method   监听spinner切换 切换公司名和切换设备名对应显示该公司的该设备信息
 */
@SuppressLint("Registered")
public class DeviceListActivity extends MyActivity implements View.OnClickListener {
    private View back;
    private ListView deviceListView;
    private Spinner spinner1;
    private Spinner spinner2;
    private View addScan;
    private PullableScrollView pullableScrollView;
    private LoadMoreLayout loadMoreLayout;
    private SwipeRefreshLayout swipeDeviceList;
    /**
     * Built in onCreate over deviceList itself, so each notifyDataSetChanged in the handler
     * redraws whatever the handler last put in that list.
     */
    private DeviceListAdapter deviceListAdapter;
    /**
     * serial_number comes from the scan result, productName from the type dialog, companyName and
     * deviceName from the two spinners, and queryNumber from the search box; all are read later by
     * code running elsewhere.
     */
    private String serial_number, productName, companyName, deviceName, queryNumber;
    /**
     * resultDto holds the add-device reply (handler code 6) and resultDto2 holds the
     * duplicate-check reply (handler code 5).
     */
    ResultDto resultDto, resultDto2;
    private TextView devicePhone, deviceArea, deviceListtatus, deviceListignal, deviceElectric, deviceRepairPerson,
            deviceNumber;
    /**
     * Reply fields are written on pool threads just before their message is posted; the handler
     * reads the field when it processes the message, so it sees the latest value written, not a
     * copy.
     */
    private ResultObjectDto<User> userDto;
    private ResultPageListDto<DeviceList> deviceListDto;
    private ResultListDto<MonitorCompany> companyNameDto;
    private List<String> deviceNameList = new ArrayList<String>();
    /**
     * Filled by handler code 2 with the 所有单位 label followed by each company name from
     * companyNameDto.
     */
    private List<String> companyNames = new ArrayList<String>();
    /**
     * Set by onLoadMore; the next handler case that finishes a load calls loadmoreFinish and flips
     * it back, so it is true for at most one handled reply.
     */
    private boolean isLoadMore = false;
    /**
     * Backing list of the list view; it is changed only inside handleMessage, so adapter updates
     * stay on the handler's thread.
     */
    private List<DeviceList> deviceList = new ArrayList<DeviceList>();
    private List<DeviceList> queryList = new ArrayList<DeviceList>();
    int nameSize;
    /**
     * Both are sent as request parameters; with pageSize 1000 a single page normally covers the
     * whole list, and pageNo moves only through onLoadMore and the empty-page rollback in code 1.
     */
    int pageSize = 1000;
    int pageNo = 1;
    /**
     * Never assigned, so it keeps the int default 0; the same value is used to start the scanner
     * and to recognise its result.
     */
    private int REQUEST_CODE_SCAN;
    private String[] array2;
    private String[] array1 = new String[1000];
    private EditText video_url;
    /**
     * Fixed values sent unchanged with every add-device request in addPost.
     */
    private String del_flag = "0", device_status = "03", on_off = "1";
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    ParsePosition pos = new ParsePosition(0);
    /**
     * Formatting the current time and parsing it back drops the milliseconds; String.valueOf then
     * yields the Date's toString text. It is computed once when the activity object is created, so
     * every device added from this instance gets the same value.
     */
    private String create_date = String.valueOf(formatter.parse(formatter.format(new Date()), pos));

    /**
     * Created with the no-argument constructor on the thread building the activity, so
     * handleMessage runs on that thread's looper. Codes: 1 device list, 2 company names, 3 user
     * info, 4 serial search, 5 duplicate check, 6 add result, -1 any exception in a background
     * task.
     */
    Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // Every task's catch block posts -1, which only shows the error toast and leaves lists
            // and loading indicators as they are.
            if (what != -1) {
                switch (what) {
                    // Filters the current reply by exact serial number; it runs once at once on
                    // the old deviceListDto and again after the search refetch, and does nothing
                    // while deviceListDto is null.
                    case 4:
                        /* 按序列号查询设备 */
                        if (deviceListDto != null && deviceListDto.getStatus() != null
                                && deviceListDto.getStatus() == 200) {
                            Log.i("sysout", "queryNumber：" + queryNumber);
                                
                            // Each reply item is first removed from deviceList and re-added only
                            // when its serial matches queryNumber; remove relies on DeviceList's
                            // equals, which is not defined in this file.
                            List<DeviceList> data = deviceListDto.getData().getPageList();
                            for (int i = 0; i < data.size(); i++) {
                                deviceList.remove(data.get(i));
                                if (queryNumber.equals(data.get(i).getSerialNumber())) {
                                    Log.i("sysout", "queryNumber：" + data.get(i).getSerialNumber() + data.get(i));
                                    deviceList.add(data.get(i));
                                    deviceListAdapter.notifyDataSetChanged();
                                    // The load-more indicator is finished on the first item
                                    // processed and isLoadMore flips back, so later items in the
                                    // loop skip this call.
                                    if (isLoadMore) {
                                        loadMoreLayout.loadmoreFinish(LoadMoreLayout.SUCCEED);
                                        isLoadMore = !isLoadMore;
                                    }

                                } else {
                                    deviceListAdapter.notifyDataSetChanged();
                                    if (isLoadMore) {
                                        loadMoreLayout.loadmoreFinish(LoadMoreLayout.SUCCEED);
                                        isLoadMore = !isLoadMore;
                                    }
                                }
                            }
                        }
                        break;

                    // Copies the user's level, company, building, area and their ids into
                    // Preferences, where spinnerContent and addPost read them.
                    case 3:
                        /* 获取用户信息 使用后台单位 */
                        if (userDto != null && userDto.getStatus() != null && userDto.getStatus() == 200) {
                            // The level is stored as text; spinnerContent later compares it with
                            // 0, 1 and 2.
                            Preferences.saveLevel("" + userDto.getData().getLevel());
                            Log.i("sysout", "用户Level：" + userDto.getData().getLevel() + Preferences.getLevel());
                            User data = userDto.getData();
                            // These saved values become building, garrison_area, repair_company
                            // and create_by in addPost, so a device added before this reply
                            // arrives uses whatever Preferences held before.
                            Preferences.saveCompany(data.getCompany());
                            Preferences.saveBuild(data.getBuild());
                            Preferences.saveGarrisonArea(data.getGarrisonArea());
                            Preferences.saveBuildId(data.getBuildId());
                            Preferences.saveAreaId(data.getAreaId());

                            deviceListAdapter.notifyDataSetChanged();
                            if (isLoadMore) {
                                loadMoreLayout.loadmoreFinish(LoadMoreLayout.SUCCEED);
                                isLoadMore = !isLoadMore;
                            }
                        }
                        break;
                    // Builds the unit name list from companyNameDto when its status is 200;
                    // otherwise nothing changes.
                    case 2:
                        /* 公司名 */
                        if (companyNameDto != null && companyNameDto.getStatus() != null
                                && companyNameDto.getStatus() == 200) {

                            List<MonitorCompany> companyNameList = companyNameDto.getData();
                            Log.i("sysout", "companyNameList：" + companyNameList);

                            // The 所有单位 label is added ahead of the server names, so index 0 of
                            // companyNames is always that label.
                            companyNames.add("所有单位");
                            array1 = new String[companyNameList.size()];
                            array1[0] = "所有单位";
                            for (int i = 0; i < companyNameList.size(); i++) {
                                companyNames.add(companyNameList.get(i).getName());
                            }
                            Log.i("sysout", "companyNames：" + companyNameList.size() + companyNames);
                            deviceListAdapter.notifyDataSetChanged();
                            if (isLoadMore) {
                                loadMoreLayout.loadmoreFinish(LoadMoreLayout.SUCCEED);
                                isLoadMore = !isLoadMore;
                            }
                        }
                        break;
                    // Rebuilds deviceList from the latest page using companyName and deviceName;
                    // both must already be set, which the two spinner listeners do before posting
                    // this code. Three independent blocks run in order, and each is chosen by
                    // whether either selection is the wildcard label 所有设备 or 所有单位.
                    case 1:
                        /* 设备列表 */
                        if (deviceListDto != null && deviceListDto.getStatus() != null) {
                            if (deviceListDto.getStatus() == 200) {

                                Log.i("sysout", "deviceListDto.getData()：" + deviceListDto.getData());
                                // deviceName here holds the product code set by
                                // Spinner2ClickListener (for example fire), which is compared with
                                // getProductName; companyName holds the spinner label compared
                                // with getCompany.
                                List<DeviceList> data = deviceListDto.getData().getPageList();

                                // Runs only for the 所有设备 selection: each item is removed, then
                                // re-added when the unit is 所有单位 or 我的单位 or equals the item's
                                // company.
                                if (deviceName.equals("所有设备")) {
                                    Toast.makeText(Cache.getContext().getApplicationContext(), getResources().
                                            getString(R.string.loading), Toast.LENGTH_SHORT).show();

                                    for (int i = 0; i < data.size(); i++) {
                                        deviceList.remove(data.get(i));

                                        // Both branches of the offline-status test add the item,
                                        // so device status does not decide membership.
                                        if (companyName.equals("所有单位")) {
                                            if ("离线".equals(data.get(i).getDeviceStatusStr())) {
                                                deviceList.add(data.get(i));
                                            } else {
                                                deviceList.add(data.get(i));
                                            }
                                        }
                                        if (companyName.equals(data.get(i).getCompany())) {
                                            if ("离线".equals(data.get(i).getDeviceStatusStr())) {
                                                deviceList.add(data.get(i));
                                            } else {
                                                deviceList.add(data.get(i));
                                            }
                                            Log.i("sysout",
                                                    "deviceList：" + companyName + deviceName + String.valueOf(deviceList));
                                        }
                                        if (companyName.equals("我的单位")) {
                                            if ("离线".equals(data.get(i).getDeviceStatusStr())) {
                                                deviceList.add(data.get(i));
                                            } else {
                                                deviceList.add(data.get(i));
                                            }
                                        }
                                    }
                                }
                                // Runs for the 所有单位 or 我的单位 selection. Example: 所有单位 with
                                // deviceName smoke skips the first block, keeps here only items
                                // whose productName is smoke, and skips the third block.
                                if (companyName.equals("所有单位") || companyName.equals("我的单位")) {
                                    Toast.makeText(Cache.getContext().getApplicationContext(), getResources().
                                            getString(R.string.loading), Toast.LENGTH_SHORT).show();

                                    for (int i = 0; i < data.size(); i++) {
                                        deviceList.remove(data.get(i));
                                        if (deviceName.equals("所有设备")) {
                                            if ("离线".equals(data.get(i).getDeviceStatusStr())) {
                                                deviceList.add(data.get(i));
                                            } else {
                                                deviceList.add(data.get(i));
                                            }
                                        }
                                        if (deviceName.equals(data.get(i).getProductName())) {
                                            if ("离线".equals(data.get(i).getDeviceStatusStr())) {
                                                deviceList.add(data.get(i));
                                            } else {
                                                deviceList.add(data.get(i));
                                            }
                                            Log.i("sysout",
                                                    "deviceList：" + companyName + deviceName + String.valueOf(deviceList));
                                        }
                                    }
                                }
                                // Runs when neither selection is a wildcard and keeps items that
                                // match both. Example: unit label X with deviceName gas keeps only
                                // items whose company is X and whose productName is gas.
                                if (!companyName.equals("所有单位") && !deviceName.equals("所有设备")) {

                                    for (int i = 0; i < data.size(); i++) {
                                        deviceList.remove(data.get(i));
                                        if (companyName.equals(data.get(i).getCompany()) && deviceName
                                                .equals(data.get(i).getProductName())) {
                                            if ("离线".equals(data.get(i).getDeviceStatusStr())) {
                                                deviceList.add(data.get(i));
                                            } else {
                                                deviceList.add(data.get(i));
                                            }
                                            Log.i("sysout",
                                                    "deviceList：" + companyName + deviceName + String.valueOf(deviceList));
                                        }
                                    }
                                }
                                // An empty page undoes the increment from onLoadMore, so pageNo 2
                                // returning no data goes back to 1 and the next request asks for
                                // page 1 again.
                                if (data.size() == 0) {
                                    pageNo--;
                                }

                                // Runs after all three blocks so the view redraws once per reply
                                // rather than once per item.
                                deviceListAdapter.notifyDataSetChanged();
                                if (isLoadMore) {
                                    loadMoreLayout.loadmoreFinish(LoadMoreLayout.SUCCEED);
                                    isLoadMore = !isLoadMore;
                                }
                            } else {
                                // For a non-200 status the server message is shown when it is
                                // non-empty, otherwise the loading string, and a pending load-more
                                // is marked as failed.
                                Toast.makeText(Cache.getContext().getApplicationContext(),
                                        Transform.null2String(deviceListDto.getMsg()).equals("") ?
                                                getResources().getString(R.string.loading) :
                                                Transform.null2String(deviceListDto.getMsg()),
                                        Toast.LENGTH_LONG).show();
                                if (isLoadMore) {
                                    loadMoreLayout.loadmoreFinish(LoadMoreLayout.FAIL);
                                    isLoadMore = !isLoadMore;
                                }
                            }
                        } else {
                            // A null reply or null status, for example when a spinner posts code 1
                            // before any list has been fetched, ends the same way as a failed
                            // status.
                            Toast.makeText(Cache.getContext().getApplicationContext(),
                                    getResources().getString(R.string.loading), Toast.LENGTH_LONG).show();
                            if (isLoadMore) {
                                loadMoreLayout.loadmoreFinish(LoadMoreLayout.FAIL);
                                isLoadMore = !isLoadMore;
                            }
                        }
                        // Reached on every code 1 path, so the pull-to-refresh spinner always
                        // stops once a list reply has been handled.
                        swipeDeviceList.setRefreshing(false);
                        break;
                    // Status 200 from the serial-number check lets the flow go on to the type
                    // dialog; any other status shows the server message and stops there.
                    case 5:
                        /* 添加设备—查重 */
                        if (resultDto2 != null && resultDto2.getStatus() != null) {
                            if (resultDto2.getStatus() == 200) {
                                selectDialog();
                            } else {
                                Toast.makeText(Cache.getContext().getApplicationContext(), "" + resultDto2.getMsg(),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Cache.getContext().getApplicationContext(),
                                    getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        }
                        break;
                    // On status 200 the server message is shown both as a toast and as the title
                    // of a one-button dialog; failures fall back to the errorMsg string when the
                    // message is empty.
                    case 6:
                        /* 添加设备 */
                        if (resultDto != null && resultDto.getStatus() != null) {
                            if (resultDto.getStatus() == 200) {
                                Toast.makeText(Cache.getContext().getApplicationContext(), "" + resultDto.getMsg(),
                                        Toast.LENGTH_LONG).show();
                                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceListActivity.this);
                                builder.setTitle(resultDto.getMsg())
                                        .setPositiveButton("确认", null)
                                        .show();
                            } else {
                                Toast.makeText(Cache.getContext().getApplicationContext(),
                                        Transform.null2String(resultDto.getMsg()).equals("") ?
                                                getResources().getString(R.string.errorMsg) :
                                                Transform.null2String(resultDto.getMsg()),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Cache.getContext().getApplicationContext(),
                                    getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            } else {
                Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Binds the views, sets up pull-to-refresh, load-more and search, builds the adapter, then
     * fills the spinners before attaching their listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devices_list);

        spinner1 = (Spinner) findViewById(R.id.unitName);
        spinner2 = (Spinner) findViewById(R.id.deviceName);
        deviceListView = (ListView) findViewById(R.id.device_lists_view);

        addScan = findViewById(R.id.addScan);


        addScan.setOnClickListener(this);

        swipeDeviceList = (SwipeRefreshLayout) findViewById(R.id.swipe_device_list);

        pullableScrollView = (PullableScrollView) findViewById(R.id.my_scrolview);
        //加载更多
        loadMoreLayout = (LoadMoreLayout) findViewById(R.id.loadmore_view);
        loadMoreLayout.setOnRefreshListener(new Listener());

        //滚动到顶部时才允许下拉刷新
        pullableScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // Pull-to-refresh is enabled only while the scroll view is at the top, so a
                // downward drag inside the list scrolls it instead of starting a refresh.
                swipeDeviceList.setEnabled(pullableScrollView.getScrollY() == 0);
            }
        });

        // 设置颜色主题
        swipeDeviceList.setColorSchemeResources(R.color.mainColorBlue);
        // 设置窗口的大小 进度条的大小
        swipeDeviceList.setSize(SwipeRefreshLayout.LARGE);
        // 设置刷新时动画的显示位置
        swipeDeviceList.setProgressViewOffset(true, -100, 80);
        // 设置监听
        swipeDeviceList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                loadMoreLayout.refreshFinish(LoadMoreLayout.SUCCEED);

                swipeDeviceList.setRefreshing(false);

            }
        });

        // companyName and deviceName are still null here; only the filtering in handler code 1
        // uses the values the spinners set later.
        deviceListAdapter = new DeviceListAdapter(DeviceListActivity.this, deviceList, companyName, deviceName);
        deviceListView.setAdapter(deviceListAdapter);

        // The adapters are set before the listeners are attached, so the first data load comes
        // from the spinners' initial selection callbacks, which call initData.
        spinnerContent();

        // Each selection change refilters the current reply at once and then starts a full reload
        // through initData.
        spinner1.setOnItemSelectedListener(new Spinner1ClickListener());
        spinner2.setOnItemSelectedListener(new Spinner2ClickListener());

        /** SearchView 搜索控件*/
        SearchView searchView = (SearchView) findViewById(R.id.searchView);
        //设置searchView,是否自动缩小为图标, 默认为false
        //false和没设置一样;true效果看起来就像一个触发器;如果想让它一直显示着,设置为false就好了
        searchView.setIconifiedByDefault(true);
        //是否显示提交按钮
        searchView.setSubmitButtonEnabled(true);
        //设置提示语
        searchView.setQueryHint("序列号查找");
        //监听事件
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // An empty query reloads everything; otherwise the current list is filtered by serial
            // number right away and the device list is fetched again and filtered a second time.
            @Override
            public boolean onQueryTextSubmit(String query) {
                //点击搜索按钮时触发
                Toast.makeText(MainActivity.instance, "你的选择是：" + query + deviceList, Toast.LENGTH_SHORT).show();

                // Submitting an empty query restores the unfiltered data by running all three
                // loads again.
                if (query.length() == 0) {
                    /** 重新加载 */
                    initData();
                } else {
                    try {

                        /* 用当前数据按序列号筛选 */
                        queryNumber = query.trim();
                        // queryNumber is set before the post, so handler code 4 compares serials
                        // against the trimmed text; exact equality means a partial serial matches
                        // nothing.
                        handler.sendEmptyMessage(4);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(-1);
                        e.printStackTrace();
                    }
                    /* 重新请求设备列表后再筛选 */
                    MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // 配置参数
                                        List<BasicNameValuePair> nvps = new ArrayList<>();
                                        // Uses the same pageSize and pageNo as initData, so the
                                        // search looks within the page last chosen by load-more.
                                        nvps.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
                                        nvps.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
                                        nvps.add(new BasicNameValuePair("type", ""));

                                        //后台请求
                                        deviceListDto = ServerMain.ListDevice("get",
                                                getResources().getString(R.string.listDevice), nvps);
                                        // The refetch posts code 4 rather than 1, so the new reply
                                        // passes only the serial filter and not the spinner
                                        // filters.
                                        handler.sendEmptyMessage(4);

                                    } catch (Exception e) {
                                        handler.sendEmptyMessage(-1);
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                // Returning false lets the SearchView run its default submit action as well.
                return false;
            }

            // Returning true marks each keystroke as handled, so searching happens only on submit.
            @Override
            public boolean onQueryTextChange(String newText) {
                //用户输入字符时激发该方法
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            // The scanner is started for a result; its output returns through onActivityResult
            // with the same request code.
            case R.id.addScan:
                /* 打开扫描界面扫描条形码或二维码 */
                Intent openCameraIntent = new Intent(MainActivity.instance, CaptureActivity.class);
                startActivityForResult(openCameraIntent, REQUEST_CODE_SCAN);

                break;
        }


    }

    /**
     * 加载设备列表、公司名和用户信息
     */
    void initData() {

        // Starts three independent tasks on the thread pool, one each for handler codes 1, 2 and
        // 3; nothing here orders their messages, so the handler must accept them in any order.
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 配置参数
                            List<BasicNameValuePair> nvps = new ArrayList<>();
                            nvps.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
                            nvps.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
                            nvps.add(new BasicNameValuePair("type", ""));

                            //后台请求
                            deviceListDto = ServerMain.ListDevice("get",
                                    getResources().getString(R.string.listDevice), nvps);

                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });
        /* 公司名 */
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // This task only posts code 2, so the handler builds the unit names
                            // from whatever companyNameDto holds at that moment.
                            handler.sendEmptyMessage(2);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });
        /* 获取用户信息 使用后台单位 */
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The user-info reply feeds handler code 3, which stores the level and
                            // building data that later screens and addPost read from Preferences.
                            userDto = ServerMain.getUserInfo("post", getResources().getString(R.string.getUserInfo), null);
                            Log.i("sysout", "用户信息：" + String.valueOf(userDto));
                            handler.sendEmptyMessage(3);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });
        Log.i("sysout", "getServerUrl：" + Preferences.getServerUrl());

    }


    /**
     * 初始化spinner数据
     */
    public void spinnerContent() {

        // The first entry is selected by default, so a fresh screen starts filtered by the gateway
        // code, not by 所有设备; each label here has a matching case in Spinner2ClickListener.
        List<String> list2 = Arrays.asList("物联网关", "所有设备", "烟雾感应器", "温度感应器", "压力传感器", "燃气传感器", "CO传感器", "门磁传感器",
                "手动报警器", "水浸传感器", "用电安全设备", "开关", "液位传感器", "网络摄像机");
        Log.i("sysout", "deviceNameList：" + list2 + deviceNameList);
        /* deviceName spinner2适配器 */
        DevListSpinAdapter adapter = new DevListSpinAdapter(this, list2, R.layout.dev_spin_item1);
        // The device-type spinner gets the same labels at every level, whereas the unit spinner
        // below depends on the saved level.
        spinner2.setAdapter(adapter);

        /* companyName spinner1适配器*/

        List<String> list1 = Arrays.asList("安徽大学", "所有单位", "新城吾悦广场", "余姚市达安消防", "中侨中心", "旷捷思智能", "个体单位002", "联安 文体大厦", "合肥南站",
                "格林豪泰酒店", "慈溪市夏普电器有限公司", "振兴公寓", "浙江瑞祥消防有限公司", "合肥恒康塑业", "风华超市", "文德宾馆",
                "新浦流星足浴店", "余姚新皇潮酒店", "三碧酒店", "测试建筑内蒙古", "四明菜场", "测试建筑香港", "舜江公寓综合楼", "测试建筑广西",
                "测试建筑重庆", "余姚宾馆", "测试建筑六安市", "银河湾轰趴别墅", "测试建筑天津", "张三", "喜运足浴", "余姚市龙腾表面处理有限公司",
                "慈溪消防大队", "实业科技",
                "宁波珊峰科技有限公司", "余姚桥头镇", "火车站", "联安 日月酒店", "新湖假日酒店", "中原局第三次会议旧址", "海吉星农贸",
                "昊天物业", "如家酒店", "李宁体育园", "余姚四院", "华都豪生大酒店", "");
        List<String> list3 = Arrays.asList("所有单位", "厦门湖里区江头街道办事处", "联丰大厦", "厦门单位", "xiamentest", "厦门聚蜂信息科技有限公司", "浩邈科技",
                "物业单位001", "企业单位002", "重庆市大渡口区", "建个号测试", "企业单位001", "万家灯火", "河南省", "深圳市", "浩邈科技", "市政单位001", "个体单位002",
                "红云迅联", "王总测试", "探索酒店", "漳州智霖");


        // Level 1 and 2 users see only this single 我的单位 entry, which the filter blocks in handler
        // code 1 treat as a wildcard.
        List<String> list4 = Arrays.asList("我的单位");

        // The level saved by the previous user-info reply decides the unit list; any level other
        // than 0, 1 or 2, or a level 0 with an unknown server address, leaves spinner1 without an
        // adapter.
        if (Preferences.getLevel().equals("0")) {
            // 根据上次登入的服务器选择单位列表
            if (Preferences.getServerUrl().equals(getResources().getString(R.string.rootServerUrlList))) {
                // Level 0 on the server matching rootServerUrlList gets the first hard-coded unit
                // list.
                DevListSpinAdapter adapterOne = new DevListSpinAdapter(this, list1, R.layout.dev_spin_item1);
                spinner1.setAdapter(adapterOne);
            } else if (Preferences.getServerUrl().equals(getResources().getString(R.string.XMYBrootServerUrl))) {
                /* 厦门的 */
                DevListSpinAdapter adapterOne = new DevListSpinAdapter(this, list3, R.layout.dev_spin_item2);
                // Level 0 on the XMYB server gets the second list, which starts with 所有单位, so that
                // server's default selection is the wildcard.
                spinner1.setAdapter(adapterOne);
            }
        } else if (Preferences.getLevel().equals("1") || Preferences.getLevel().equals("2")) {
            // The same single-entry list serves both level 1 and level 2.
            DevListSpinAdapter adapterOne = new DevListSpinAdapter(this, list4, R.layout.dev_spin_item1);
            spinner1.setAdapter(adapterOne);
        }
        Log.i("sysout", "array：" + list3 + list1);
    }

    /**
     * 公司名
     */
    public class Spinner1ClickListener implements AdapterView.OnItemSelectedListener {

        /**
         * The selected label becomes companyName; an immediate code 1 refilters the data already
         * loaded, then initData fetches fresh data, which produces a second code 1.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String str = spinner1.getSelectedItem().toString();
            companyName = str;
            try {
                companyName = str;
                // Posting here before initData gives a quick refilter of the previous reply; on
                // the first selection deviceListDto is still null, so this pass only shows the
                // loading toast.
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                handler.sendEmptyMessage(-1);
                e.printStackTrace();
            }
            // Reloads all three sources on every selection, including the user info and company
            // names.
            initData();
            Log.i("sysout", "SpinActivity-Spinner1str：" + str + companyName + String.valueOf(companyNames) + String.valueOf(deviceListDto));
            Toast.makeText(DeviceListActivity.this, companyName, Toast.LENGTH_LONG).show();
            Toast.makeText(Cache.getContext().getApplicationContext(), "正在加载..",
                    Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * 设备名
     */
    public class Spinner2ClickListener implements AdapterView.OnItemSelectedListener {

        /**
         * Turns the chosen label into the product code that handler code 1 compares with
         * getProductName, then refilters and reloads the same way as the unit spinner.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String str = (String) spinner2.getItemAtPosition(position);

            try {
                // Every label in list2 has a case; for example 温度感应器 becomes fire and 开关 becomes
                // onOff, while 所有设备 is kept as the wildcard value.
                if (str.equals("所有设备")) {
                    deviceName = "所有设备";
                } else if (str.equals("物联网关")) {
                    deviceName = "gateway";
                } else if (str.equals("烟雾感应器")) {
                    deviceName = "smoke";
                } else if (str.equals("温度感应器")) {
                    deviceName = "fire";
                } else if (str.equals("压力传感器")) {
                    deviceName = "pressure";
                } else if (str.equals("燃气传感器")) {
                    deviceName = "gas";
                } else if (str.equals("CO传感器")) {
                    deviceName = "co";
                } else if (str.equals("门磁传感器")) {
                    deviceName = "door";
                } else if (str.equals("手动报警器")) {
                    deviceName = "hand";
                } else if (str.equals("水浸传感器")) {
                    deviceName = "water";
                } else if (str.equals("液位传感器")) {
                    deviceName = "waterLevel";
                } else if (str.equals("开关")) {
                    deviceName = "onOff";
                } else if (str.equals("用电安全设备")) {
                    deviceName = "electric";
                } else if (str.equals("网络摄像机")) {
                    deviceName = "video";
                }
                // Posted after deviceName is updated so the immediate refilter already uses the
                // new code.
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                handler.sendEmptyMessage(-1);
                e.printStackTrace();
            }
            initData();
            Toast.makeText(Cache.getContext().getApplicationContext(), str, Toast.LENGTH_LONG).show();
            Toast.makeText(Cache.getContext().getApplicationContext(), "正在加载..",
                    Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Handles the LoadMoreLayout gestures; neither callback sends a request itself, they only
     * prepare state for the next reply.
     */
    public class Listener implements LoadMoreLayout.OnRefreshListener {
        /**
         * 刷新时回调方法
         */
        @Override
        public void onRefresh(final LoadMoreLayout pullToRefreshLayout) {
            // The layout passed in is kept in the field, so the handler's later loadmoreFinish
            // calls go to the view that raised the gesture.
            loadMoreLayout = pullToRefreshLayout;
            loadMoreLayout.refreshFinish(LoadMoreLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(final LoadMoreLayout pullToRefreshLayout) {
            loadMoreLayout = pullToRefreshLayout;
            // The next request, from a spinner, search or initData, asks for this page; handler
            // code 1 steps back if the page is empty.
            pageNo++;
            // Toggled rather than set, so it becomes true only when no load-more was pending; the
            // next handled reply finishes the indicator and toggles it back.
            isLoadMore = !isLoadMore;
            loadMoreLayout.refreshFinish(LoadMoreLayout.SUCCEED);
        }

    }

    /**
     * Accepts only replies to the scanner request that carry data; the codedContent extra becomes
     * the serial number used by the duplicate check and by addPost.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SCAN && data != null) {
            String codedContent = data.getStringExtra("codedContent");
            Log.i("scanCode", "扫描结果为：" + codedContent);

            // Stored in a field because the chain continues across threads: the check task, the
            // handler's code 5, selectDialog and addPost all read this value.
            serial_number = codedContent;
            /** 设备查重 */
            MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
                                // The duplicate check sends only the scanned serial number; its
                                // reply goes to resultDto2 and handler code 5.
                                nvps.add(new BasicNameValuePair("serial_number", serial_number));
                                //后台请求
                                resultDto2 = ServerMain.selectSerialNumb("get", "/app/device/selectSerialNumb", nvps);
                                Log.i("sysout", "设备查重结果：" + resultDto2);
                                handler.sendEmptyMessage(5);
                            } catch (Exception e) {
                                handler.sendEmptyMessage(-1);
                                e.printStackTrace();
                            }
                        }
                    });


        }
    }

    /* 选择添加设备类型 */
    public void selectDialog() {

        // The local array hides the deviceName field inside this method; it lists the thirteen
        // device types without the 所有设备 wildcard, since a real type must be chosen.
        final String[] deviceName = {"物联网关", "烟雾感应器", "温度感应器", "压力传感器", "燃气传感器", "CO传感器", "门磁传感器", "手动报警器", "水浸传感器", "用电安全设备", "开关", "液位传感器", "网络摄像机"};
        /* 弹出选择设备的对话框 */
        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceListActivity.this);
        builder.setTitle("请选择添加的设备类型");
        // Tapping an entry sets productName and starts the add request; dismissing the dialog
        // without choosing adds nothing.
        builder.setItems(deviceName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(MainActivity.instance, deviceName[which], Toast.LENGTH_SHORT).show();
                String str = deviceName[which];
                // Uses the same label-to-code mapping as Spinner2ClickListener, so an added device
                // has the product code that the list filter compares; for example 燃气传感器 becomes
                // gas.
                if (str.equals("物联网关")) {
                    productName = "gateway";
                } else if (str.equals("烟雾感应器")) {
                    productName = "smoke";
                } else if (str.equals("温度感应器")) {
                    productName = "fire";
                } else if (str.equals("压力传感器")) {
                    productName = "pressure";
                } else if (str.equals("燃气传感器")) {
                    productName = "gas";
                } else if (str.equals("CO传感器")) {
                    productName = "co";
                } else if (str.equals("门磁传感器")) {
                    productName = "door";
                } else if (str.equals("手动报警器")) {
                    productName = "hand";
                } else if (str.equals("水浸传感器")) {
                    productName = "water";
                } else if (str.equals("液位传感器")) {
                    productName = "waterLevel";
                } else if (str.equals("开关")) {
                    productName = "onOff";
                } else if (str.equals("用电安全设备")) {
                    productName = "electric";
                } else if (str.equals("网络摄像机")) {
                    productName = "video";
                }

                // Called only after productName is set on this thread, so the background task
                // reads the chosen code.
                addPost();
            }
        });
        builder.show();

    }

    /* 添加设备 */
    public void addPost() {
        // Sends the add-device form built from the scanned serial, the chosen product code, the
        // Preferences saved by handler code 3 and the fixed flag fields; handler code 6 reports
        // the reply.
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();

                            // The id is the serial followed by the current epoch milliseconds, so
                            // serial A1 at 42 ms gives A142; two adds of the same serial get
                            // different ids.
                            String ID = serial_number + System.currentTimeMillis();
                            String buildName = Preferences.getBuild();
                            String buildId = Preferences.getBuildId();
                            String AreaId = Preferences.getAreaId();
                            // create_by is the saved company name directly followed by the saved
                            // user name, with no separator.
                            String create_by = Preferences.getCompany() + Preferences.getUserName();

                            nvps.add(new BasicNameValuePair("id", ID));
                            nvps.add(new BasicNameValuePair("serial_number", serial_number));
                            nvps.add(new BasicNameValuePair("model_number", null));
                            nvps.add(new BasicNameValuePair("product_name", productName));
                            nvps.add(new BasicNameValuePair("sys_type", "1"));
                            // building and garrison_area carry the ids from Preferences, while
                            // repair_company carries the building name.
                            nvps.add(new BasicNameValuePair("building", buildId));
                            nvps.add(new BasicNameValuePair("garrison_area", AreaId));
                            nvps.add(new BasicNameValuePair("repair_company", buildName));
                            nvps.add(new BasicNameValuePair("phone", null));
                            nvps.add(new BasicNameValuePair("create_by", create_by));
                            nvps.add(new BasicNameValuePair("del_flag", del_flag));
                            nvps.add(new BasicNameValuePair("sim_num", null));
                            nvps.add(new BasicNameValuePair("video_url", null));
                            nvps.add(new BasicNameValuePair("camera_type", "1"));
                            nvps.add(new BasicNameValuePair("device_status", device_status));
                            nvps.add(new BasicNameValuePair("on_off", on_off));
                            nvps.add(new BasicNameValuePair("remarks", null + create_date));

                            //后台请求
                            resultDto = ServerMain.addDevice("post", "/app/device/addDevice",
                                    nvps);
                            Log.i("sysout", "添加设备结果：" + resultDto + create_date);
                            // Code 6 is posted even when the server rejects the add; the handler
                            // tells success from failure by the reply status.
                            handler.sendEmptyMessage(6);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });


    }


}
