/*
 * Runs the home screen as four swipeable pages: counts with gauges and a device-type pie, alert
 * trend and handling charts with today's alert lists, a filterable device list with serial search
 * and scan-to-add, and a building map with a detail popup. Each server call runs on a pool thread,
 * stores its reply in a field, then sends an integer code to the handler built in init, whose
 * switch updates the views on the main thread. So init must create that handler before any request
 * starts. A pulse loop and a network retry also run through the handler until onDestroyView
 * removes them.
 */
package com.zaltatro.smartcity.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zaltatro.smartcity.Cache;
import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.adapter.DevListSpinAdapter;
import com.zaltatro.smartcity.adapter.DeviceListAdapter;
import com.zaltatro.smartcity.adapter.TodayAlertSmallAdapter;
import com.zaltatro.smartcity.adapter.TodayAlertUnitAdapter;
import com.zaltatro.smartcity.config.Preferences;
import com.zaltatro.smartcity.device.DefenceAreaActivity;
import com.zaltatro.smartcity.entity.AlertAnalysis;
import com.zaltatro.smartcity.entity.AlertHandle;
import com.zaltatro.smartcity.entity.Building;
import com.zaltatro.smartcity.entity.BuildingList;
import com.zaltatro.smartcity.entity.Device;
import com.zaltatro.smartcity.entity.DeviceClassification;
import com.zaltatro.smartcity.entity.DeviceHistorySmallAlert;
import com.zaltatro.smartcity.entity.DeviceHistoryUnitAlert;
import com.zaltatro.smartcity.entity.DeviceList;
import com.zaltatro.smartcity.entity.DeviceStatus;
import com.zaltatro.smartcity.entity.MonitorCompany;
import com.zaltatro.smartcity.entity.ResultDto;
import com.zaltatro.smartcity.entity.ResultListDto;
import com.zaltatro.smartcity.entity.ResultObjectDto;
import com.zaltatro.smartcity.entity.ResultPageListDto;
import com.zaltatro.smartcity.entity.StatisticalVo;
import com.zaltatro.smartcity.entity.User;
import com.zaltatro.smartcity.serverUtil.ServerMain;
import com.zaltatro.smartcity.ui.CircleIndicator;
import com.zaltatro.smartcity.ui.MyListView;
import com.zaltatro.smartcity.ui.PieChartManagger;
import com.zaltatro.smartcity.ui.dashboard.DashboardView10;
import com.zaltatro.smartcity.ui.dashboard.DashboardView5;
import com.zaltatro.smartcity.ui.loadmore.LoadMoreLayout;
import com.zaltatro.smartcity.ui.loadmore.PullableScrollView;
import com.zaltatro.smartcity.ui.viewPage.ScalePageTransformer;
import com.zaltatro.smartcity.utils.DownloadInstaller;
import com.zaltatro.smartcity.utils.NetworkUtil;
import com.zaltatro.smartcity.utils.Transform;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页fragment
 ***/
public class HomeFragment extends Fragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Request code for the scanner activity. It is left at the int default of 0, and that same
     * value both starts the scan and identifies its result in onActivityResult.
     */
    private int REQUEST_CODE_SCAN;
    private TextView name;
    private TextView addr;
    private TextView company;
    private TextView building_no;
    private TextView building_floor;
    private TextView fqsl;
    private View close_building_detail;
    private View buildingDetailMain;
    private View buildingDetail;
    /**
     * Reply holders, each written by a worker thread and then read by the handler case its request
     * triggers: building list in code 1, building detail in 2, alert trend in 10, alert handling
     * in 11. A newer reply overwrites the field, so a case reads the latest reply of its kind,
     * which need not be the one from the request that sent the code.
     */
    private ResultListDto<BuildingList> buildingListDto;
    private ResultObjectDto<Building> buildingDetailDto;
    private ResultListDto<AlertAnalysis> alertAnalysisData;
    private ResultListDto<AlertHandle> alertHandleData;
    /**
     * Today's per-device and per-host alert replies, read by codes 12 and 13, which append their
     * data to the two lists on the alert page.
     */
    ResultListDto<DeviceHistorySmallAlert> alertWithTime;
    ResultListDto<DeviceHistoryUnitAlert> alertWithTimeUnit;
    /**
     * Shared by three flows. statisticalVo and initData both overwrite it, and codes 14, 15 and 18
     * all read it, so the online-count request and a filter reload can each see the other's reply.
     */
    private ResultPageListDto<DeviceList> deviceListDto;
    /**
     * Statistics for the data page (code 7), device counts by type for the pie (code 8), company
     * names (code 16) and per-status device counts for the gauges (code 9).
     */
    private ResultObjectDto<StatisticalVo> statisticalVo;
    private ResultListDto<DeviceClassification> deviceClassificationVo;
    private ResultListDto<MonitorCompany> companyNameDto;
    private ResultObjectDto<DeviceStatus> deviceStatusResultObjectDto;
    /**
     * Replies to the serial-number duplicate check (code 19) and to the add-device request (code
     * 20).
     */
    ResultDto resultDto2;
    ResultDto resultDto;
    private ResultObjectDto<User> userDto;
    private Spinner spinner1, spinner2;
    private ListView deviceListView;
    private View addDevice;
    private View deviceTitle;
    private MyListView todayPoliceListview;
    private MyListView todayPoliceListviewUnit;
    private BarChart policeHandleInfoChart;
    private PieChart picChart;
    private LineChart policeSentimentInfoChart;
    private TextureMapView mMapView;
    private DashboardView5 mDashboardViewLeft;
    private DashboardView5 mDashboardViewLeft2;
    private DashboardView5 mDashboardViewRight;
    private DashboardView10 mDashboardViewMain;
    private ArrayAdapter<String> UsersAdapter;
    /**
     * Maps each x position of the alert trend chart to its month/day label. It is filled from key
     * 5 upward in initPoliceSentimentInfoChart and read back by that chart's axis formatter.
     * Entries are overwritten on each rebuild, never cleared.
     */
    Map<Integer, String> xVal = new HashMap<>();
    private String[] array2;

    /**
     * Direction flag for the pulsing alert panel: true means the next tick fades out, false fades
     * in. Code 5 flips it on every tick.
     */
    Boolean show = true;
    /**
     * Background applied to the alert panel on each pulse tick. Code 7 switches it between the red
     * and green drawables according to the alert total.
     */
    int jqBgResource = R.drawable.green_bg5;
    private Handler handler;
    private Double latitude;
    private Double longitude;
    private View clickImg;
    private View back;
    private View dataView;
    private View policeSentimentInfoView;
    private View homeMapView;
    private View deviceView;
    private View deviceView2;
    private View device_on;
    private TextView deviceCount;
    private TextView alertCount;
    private TextView malfunctionCount;
    private TextView hydrantCount;
    private TextView chargingpileCount;
    private TextView misreportCount;
    private TextView importCompanyAlertCount;
    private TextView importCompanyMisreportCount;
    private TextView deviceNumber;
    private TextView deviceArea;
    private TextView deviceStatus;
    private TextView deviceRepairPerson;
    private TextView devicePhone;
    private TextView deviceSignal;
    private TextView deviceElectric;
    private TextView companyCount;
    private TextView buildingCount;
    private TextView garrisonAreaCount;
    /**
     * Sum of the two alert counts from the statistics reply, compared with the max_alert_count
     * resource to choose the panel state.
     */
    int totalAlertCount = 0;
    int nameSize;
    private List<String> deviceNameList = new ArrayList<String>();
    private BaiduMap mBaiduMap;
    SwipeRefreshLayout dataSwipeRefreshLayout;
    SwipeRefreshLayout policeSwipeRefreshLayout;
    private AlphaAnimation animationFadeIn, animationFadeOut;
    private AlphaAnimation animationFadeIn2, animationFadeOut2;
    private String companyName;
    private String deviceName;
    private DeviceListAdapter deviceListAdapter;
    private LoadMoreLayout loadMoreLayout;
    /**
     * Collects the all-units label followed by company names in code 16. Each run of that case
     * appends again without clearing.
     */
    private List<String> companyNames = new ArrayList<String>();
    private List<BuildingList> companyList;
    /**
     * True while a load-more gesture is waiting. It is set in Listener.onLoadMore and flipped back
     * by whichever of codes 15 to 18 next reports the load finished to the layout.
     */
    private boolean isLoadMore = false;
    /**
     * Backing list of the device list adapter. Codes 15 and 18 remove and re-add reply items here,
     * and items absent from a reply stay untouched.
     */
    private List<DeviceList> deviceList = new ArrayList<DeviceList>();
    private List<DeviceList> queryList = new ArrayList<DeviceList>();
    private PullableScrollView pullableScrollView;
    private SwipeRefreshLayout swipeDeviceList;
    /**
     * Paging values sent by initData and by the serial search. pageNo goes up on each load-more
     * and back down by one when a filter reply comes back empty.
     */
    int pageSize = 1000;
    int pageNo = 1;
    /**
     * Replaced in code 16 by an array sized to the company reply, whose first slot holds the
     * all-units label.
     */
    private String[] array1 = new String[1000];
    private TextView onLine;
    private TextView offLine;
    /**
     * Trimmed serial from the last search, compared with each reply item in code 18.
     */
    private String queryNumber;
    LayoutInflater inflater;
    private View deviceListTitle;
    private TextView deviceNameText;
    private ResultPageListDto<Device> deviceDto;
    /**
     * Serial read by the last scan. The duplicate check and addPost both send it.
     */
    private String serial_number;
    /**
     * Fixed field values sent with every device added through addPost.
     */
    private String del_flag = "0";
    private String device_status = "03";
    private String on_off = "1";
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    ParsePosition pos = new ParsePosition(0);
    /**
     * Formats the current time with the pattern, parses it back with pos into a Date without
     * milliseconds, and stores String.valueOf of that Date. The text therefore uses Date's default
     * form rather than the pattern, and it is fixed when the fragment object is constructed.
     */
    private String create_date = String.valueOf(formatter.parse(formatter.format(new Date()), pos));
    /**
     * Product code chosen in selectDialog for the device being added.
     */
    private String productName;
    /**
     * Delay in milliseconds before networkTask runs. Only the building-load retry uses it; the
     * pulse runs on its own 1500 ms period.
     */
    private final int BREATH_INTERVAL_TIME = 3000;
    /**
     * Server version text from code 17, passed to the installer and saved as the local version by
     * AppUpdate.
     */
    private String newVersion;
    private View addScan;
    private EditText video_url;

    /**
     * Reused by the trend chart to split each alert time into month and day.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Backing lists of the two alert adapters on the alert page. initTodayPoliceListview clears
     * them, and codes 12 and 13 append each reply to them.
     */
    List<DeviceHistorySmallAlert> todayPoliceList = new ArrayList<DeviceHistorySmallAlert>();
    List<DeviceHistoryUnitAlert> todayPoliceListUnit = new ArrayList<DeviceHistoryUnitAlert>();
    TodayAlertSmallAdapter todayAlertSmallAdapter;
    TodayAlertUnitAdapter todayAlertUnitAdapter;
    private TextView address;

    TextView jqStatus;
    View jqView;
    /**
     * Building shown in the detail popup. Code 2 sets it, and it is passed to the defence area
     * screen when that button is pressed.
     */
    private Building item;
    private Button defence_area;

    SwipeRefreshLayout spinnerSwipeRefreshLayout;

    private List<String> data_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // init has to finish first because it creates the handler that this worker posts code 17
        // or -1 to.
        init(v);
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Fetches the signed-in user's details. Code 17 saves them to
                            // Preferences and compares the app version.
                            userDto = ServerMain.getUserInfo("post", getResources().getString(R.string.getUserInfo), null);
                            Log.i("sysout", "用户信息："+ String.valueOf(userDto));
                            handler.sendEmptyMessage(17);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });
        Log.i("sysout","getServerUrl："+Preferences.getServerUrl());
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pulse and the network retry so they do not post into views that no longer
        // exist. task reposts itself every 1500 ms, so without this it would keep running.
        handler.removeCallbacks(task);
        handler.removeCallbacks(networkTask);
    }

    /**
     * UI方法
     **/
    private void init(final View view) {
        // Clears the stored building and area selections on every view creation. They stay cleared
        // until code 17 stores the values from the new user-info reply.
        Preferences.removeBuild();
        Preferences.removeGarrisonArea();
        Preferences.removeBuildId();
        Preferences.removeAreaId();
        // Created on the main thread inside onCreateView with the no-argument constructor. It
        // therefore uses that thread's looper, and every case below runs on the UI thread even
        // though requests finish on pool threads.
        handler = new Handler() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                switch (msg.what) {
                    // Any request that throws lands here. The building popup is hidden and a
                    // generic error toast is shown.
                    case -1:
                        buildingDetail.setVisibility(View.GONE);
                        Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG)
                                .show();
                        break;
                    // Building list reply. Each building becomes a map marker, and a missing reply
                    // or status schedules a retry.
                    case 1:
                        if (buildingListDto != null
                                && buildingListDto.getStatus() != null) {
                            // A reply with a status arrived, so any pending retry is cancelled
                            // before markers are drawn.
                            handler.removeCallbacks(networkTask);
                            if (buildingListDto.getStatus() == 200) {
                                final List<BuildingList> buildingLists = buildingListDto.getData();
                                int index = 0;//标记marker位置
                                Log.i("Sysout", "BuildList：" + buildingLists);
                                for (BuildingList b : buildingLists) {
                                    // Each marker icon is a small inflated layout drawn to a
                                    // bitmap, so it can carry the building name and a red or
                                    // default style.
                                    View v = inflater.inflate(R.layout.map_marker_view, null);
                                    TextView positionName = v.findViewById(R.id.position_name);
                                    ImageView locationIcon = v.findViewById(R.id.location_icon);
                                    // Buildings with at least one alert get the red text
                                    // background and the red pin. Others keep the layout's
                                    // defaults.
                                    if (b.getAlertCount() > 0) {
                                        positionName.setBackground(ContextCompat.getDrawable(MainActivity.
                                                instance, R.drawable.building_text_bg_red));
                                        locationIcon.setImageResource(R.mipmap.building_icon_red);
                                    }
                                    Log.i("Sysout", "BuildNameList：" + b.getBuildingName());
                                    positionName.setText(b.getBuildingName());
                                    // LatLng takes latitude first, so locationY is used as
                                    // latitude and locationX as longitude.
                                    LatLng point = new LatLng(b.getLocationY(), b.getLocationX());
                                    // Text and colours must be set before this call, because the
                                    // bitmap captures the view as it is at this moment.
                                    Bitmap bb = getBitmapFromView(v);
                                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bb);
                                    OverlayOptions option = new MarkerOptions()
                                            .position(point)
                                            .icon(bitmap);
                                    Marker marker = (Marker) mBaiduMap.addOverlay(option);
                                    // The building travels inside the marker as a Serializable
                                    // extra. The marker click listener reads it back to request
                                    // the building's details.
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("building", b);
                                    marker.setExtraInfo(bundle);
                                    positionName.setText("");
                                    // Only the first building in the reply recentres the map, at
                                    // zoom 13 through initLocation.
                                    if (index == 0) {
                                        latitude = b.getLocationY();
                                        longitude = b.getLocationX();
                                        initLocation();
                                    }
                                    index++;
                                }

                            } else {
                                // Non-200 status shows the server message, or the generic error
                                // when that message is null or empty.
                                Toast.makeText(Cache.getContext().getApplicationContext(),
                                        Transform.null2String(buildingListDto.getMsg()).equals("") ? getResources().getString(R.string.errorMsg) : Transform.null2String(buildingListDto.getMsg()), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // No reply or no status: networkTask runs after 3000 ms and sends code
                            // 6, which retries only once the network is reachable.
                            handler.postDelayed(networkTask, BREATH_INTERVAL_TIME);
                            Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG)
                                    .show();

                        }
                        break;
                    case 2:
                        // Building detail reply fills the popup opened by getBuidingDetail. Any
                        // failure closes the popup again.
                        if (buildingDetailDto != null
                                && buildingDetailDto.getStatus() != null) {
                            if (buildingDetailDto.getStatus() == 200) {
                                // Kept so the defence area button can open the screen for this
                                // building.
                                item = buildingDetailDto.getData();
                                name.setText(item.getBuildingName());
                                Log.i("Sysout", "ThisBuild：" + item.getBuildingName() + String.valueOf(item));
                                addr.setText(item.getAddress());
                                address.setText(item.getAddressDetails());
                                building_no.setText(item.getBuildingNumber());
                                building_floor.setText(String.valueOf(item.getBuildingFloor()));
                                company.setText(item.getCompany());
                                fqsl.setText(String.valueOf(item.getGarrisonAreaCount()));
                            } else {
                                buildingDetail.setVisibility(View.GONE);
                                Toast.makeText(Cache.getContext().getApplicationContext(),
                                        Transform.null2String(buildingDetailDto.getMsg()).equals("") ? getResources().getString(R.string.errorMsg) :
                                                Transform.null2String(buildingDetailDto.getMsg()), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            buildingDetail.setVisibility(View.GONE);
                            Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG)
                                    .show();
                        }
                        break;
                    case 3:
                        // Data page pull-to-refresh reissues the statistics, pie and gauge
                        // requests. The spinner stops at once, not when the replies arrive.
                        initView1();
                        dataSwipeRefreshLayout.setRefreshing(false);
                        break;
                    case 4:
                        // initView2 posts the pulse task again, so removing it first keeps a
                        // single pulse loop instead of adding one more per refresh.
                        handler.removeCallbacks(task);
                        initView2();
                        policeSwipeRefreshLayout.setRefreshing(false);
                        break;
                    case 5:
                        // Pulse tick. Each animation lasts 1500 ms, the same as the task period,
                        // and alternating its direction makes the panel fade between full and 0.1
                        // opacity: out on one tick, back in on the next.
                        jqView.setBackgroundResource(jqBgResource);
                        AlphaAnimation alphaAnimation;
                        if (show) {
                            alphaAnimation = new AlphaAnimation(1, (float) 0.1);
                        } else {
                            alphaAnimation = new AlphaAnimation((float) 0.1, 1);
                        }
                        show = !show;
                        alphaAnimation.setDuration(1500);
                        jqView.startAnimation(alphaAnimation);
                        break;
                    case 6:
                        // Retry tick. While offline it re-arms itself after 3000 ms; otherwise it
                        // reloads buildings, and code 1 then cancels or re-arms the retry.
                        if (!NetworkUtil.isNetworkAvailable(Cache.getContext())) {
                            handler.postDelayed(networkTask, BREATH_INTERVAL_TIME);
                        } else {
                            initBuiding();
                        }
                        break;
                    case 7:
                        if (statisticalVo != null
                                && statisticalVo.getStatus() != null) {
                            if (statisticalVo.getStatus() == 200) {
                                StatisticalVo s = statisticalVo.getData();
                                System.out.println(s);
                                // Statistics reply. Each count is shown as text, and the alert
                                // total chooses the pulse background and status text.
                                companyCount.setText(s.getCompanyCount());
                                buildingCount.setText(s.getBuildingCount());
                                garrisonAreaCount.setText(s.getGarrisonAreaCount());
                                deviceCount.setText(s.getDeviceCount());
                                alertCount.setText(s.getAlertCount());
                                malfunctionCount.setText(s.getMalfunctionCount());
                                hydrantCount.setText(s.getHydrantCount());
                                chargingpileCount.setText(s.getChargingPileCount());
                                misreportCount.setText(s.getMisreportCount());
                                importCompanyAlertCount.setText(s.getImportCompanyAlertCount());
                                importCompanyMisreportCount.setText(s.getImportCompanyMisreportCount());
                                // Both counts arrive as strings and are parsed here. For example,
                                // 3 important-company alerts plus 9 others give 12; if
                                // max_alert_count held 10, the panel would turn red with the
                                // critical text. A total equal to the limit stays green.
                                totalAlertCount = Integer.parseInt(s.getImportCompanyAlertCount()) + Integer.parseInt(s.getAlertCount());
                                Log.i("sysout", "告警总数: " + totalAlertCount);
                                if (totalAlertCount > Integer.parseInt(Cache.getContext().getResources().
                                        getString(R.string.max_alert_count))) {
                                    jqBgResource = R.drawable.red_bg5;
                                    jqStatus.setText("危急");
                                } else {
                                    jqBgResource = R.drawable.green_bg5;
                                    jqStatus.setText("正常");
                                }
                            } else {
                                buildingDetail.setVisibility(View.GONE);
                                Toast.makeText(Cache.getContext().getApplicationContext(),
                                        Transform.null2String(statisticalVo.getMsg()).equals("") ? getResources().getString(R.string.errorMsg) :
                                                Transform.null2String(statisticalVo.getMsg()), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            buildingDetail.setVisibility(View.GONE);
                            Toast.makeText(Cache.getContext().getApplicationContext(), getResources().
                                    getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 8:
                        if (deviceClassificationVo != null
                                && deviceClassificationVo.getStatus() != null) {
                            if (deviceClassificationVo.getStatus() == 200) {
                                // Rebuilds the pie from the type counts. Both initDeviceTypeChart
                                // and initTodayPoliceListview send this code, so the chart can be
                                // drawn twice per load.
                                showhodlePieChart(deviceClassificationVo.getData());
                            } else {
                                buildingDetail.setVisibility(View.GONE);
                                Toast.makeText(Cache.getContext().getApplicationContext(),
                                        Transform.null2String(deviceClassificationVo.getMsg()).equals("") ?
                                                getResources().getString(R.string.errorMsg) :
                                                Transform.null2String(deviceClassificationVo.getMsg()), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            buildingDetail.setVisibility(View.GONE);
                            Toast.makeText(Cache.getContext().getApplicationContext(), getResources().
                                    getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 9:
                        if (deviceStatusResultObjectDto != null
                                && deviceStatusResultObjectDto.getStatus() != null) {
                            if (deviceStatusResultObjectDto.getStatus() == 200) {
                                // Rates are percentages of the sum of the four counts, rounded to
                                // one decimal by formatting with #.0 and parsing back. For
                                // example, normal 90, offline 6, fault 3 and alert 1 give a total
                                // of 100 and rates of 1.0, 6.0 and 3.0.
                                DecimalFormat df = new DecimalFormat("#.0");
                                int total = deviceStatusResultObjectDto.getData().getNormal() +
                                        deviceStatusResultObjectDto.getData().getOffline() +
                                        deviceStatusResultObjectDto.getData().getFault() +
                                        deviceStatusResultObjectDto.getData().getAlert();
                                Log.i("sysout", "deviceStatusResultObjectDto：" + String.valueOf(deviceStatusResultObjectDto));
                                // Math.max keeps the divisor at least 1, so when every count is 0
                                // each rate is 0 rather than a division by zero. The pattern
                                // formats that 0.0 as .0, which parses back to 0.0.
                                Double alertRate = Double.parseDouble(df.format(deviceStatusResultObjectDto.getData().getAlert()
                                        * 100.0 / Math.max(total, 1)));
                                Double offlineRate = Double.parseDouble(df.format(deviceStatusResultObjectDto.getData().getOffline()
                                        * 100.0 / Math.max(total, 1)));
                                Double faultRate = Double.parseDouble(df.format(deviceStatusResultObjectDto.getData().getFault()
                                        * 100.0 / Math.max(total, 1)));

                                int alert=deviceStatusResultObjectDto.getData().getAlert();
                                int offline=deviceStatusResultObjectDto.getData().getOffline();
                                // The offline count must be saved before code 14 is sent, because
                                // that case subtracts the saved value from the device total to get
                                // the online count.
                                Preferences.saveOffLine(offline);
                                handler.sendEmptyMessage(14);
                                int fault=deviceStatusResultObjectDto.getData().getFault();
                                Log.i("Sysout","offline:"+ offline);
                                // Each gauge gets its rate plus a caption with the raw count
                                // followed by the unit text. For example, 1 alerting device shows
                                // the alert label, 1 and the unit.
                                mDashboardViewMain.setRealTimeValue(alertRate, "告警" + alert + "台 ");
                                mDashboardViewLeft.setRealTimeValue(offlineRate, "离线" + offline + "台 ");
                                mDashboardViewRight.setRealTimeValue(faultRate, "故障" + fault + "台 ");
                            } else {
                                buildingDetail.setVisibility(View.GONE);
                                Toast.makeText(Cache.getContext().getApplicationContext(),
                                        Transform.null2String(deviceStatusResultObjectDto.getMsg()).equals("") ? getResources().getString(R.string.errorMsg)
                                                : Transform.null2String(deviceStatusResultObjectDto.getMsg()), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            buildingDetail.setVisibility(View.GONE);
                            Toast.makeText(Cache.getContext().getApplicationContext(), getResources().
                                    getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 10:
                        if (alertAnalysisData != null
                                && alertAnalysisData.getStatus() != null) {
                            if (alertAnalysisData.getStatus() == 200) {
                                // The trend chart is built only on status 200, reading its data
                                // straight from alertAnalysisData.
                                initPoliceSentimentInfoChart();
                            } else {
                                buildingDetail.setVisibility(View.GONE);
                                Toast.makeText(Cache.getContext().getApplicationContext(),
                                        Transform.null2String(alertAnalysisData.getMsg()).equals("") ? getResources().getString(R.string.errorMsg)
                                                : Transform.null2String(alertAnalysisData.getMsg()), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            buildingDetail.setVisibility(View.GONE);
                            Toast.makeText(Cache.getContext().getApplicationContext(),
                                    getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 11:
                        if (alertHandleData != null
                                && alertHandleData.getStatus() != null) {
                            if (alertHandleData.getStatus() == 200) {
                                initPoliceHandleInfoChart();
                            } else {
                                buildingDetail.setVisibility(View.GONE);
                                Toast.makeText(Cache.getContext().getApplicationContext(),
                                        Transform.null2String(alertHandleData.getMsg()).equals("") ? getResources().getString(R.string.errorMsg)
                                                : Transform.null2String(alertHandleData.getMsg()), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            buildingDetail.setVisibility(View.GONE);
                            Toast.makeText(Cache.getContext().getApplicationContext(),
                                    getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 12:
                        if (alertWithTime != null
                                && alertWithTime.getStatus() != null) {
                            if (alertWithTime.getStatus() == 200) {
                                // The reply is appended, not replaced, so initTodayPoliceListview
                                // must clear the list before requesting. The list height is then
                                // recomputed by setListViewHeightBasedOnChildren so every row is
                                // shown.
                                List<DeviceHistorySmallAlert> pageList = alertWithTime.getData();
                                todayPoliceList.addAll(pageList);
                                todayAlertSmallAdapter.notifyDataSetChanged();
                                setListViewHeightBasedOnChildren(todayPoliceListview);
                            } else {
                                buildingDetail.setVisibility(View.GONE);
                                Toast.makeText(Cache.getContext().getApplicationContext(),
                                        Transform.null2String(alertWithTime.getMsg()).equals("") ? getResources().getString(R.string.errorMsg)
                                                : Transform.null2String(alertWithTime.getMsg()), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            buildingDetail.setVisibility(View.GONE);
                            Toast.makeText(Cache.getContext().getApplicationContext(),
                                    getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 13:
                        if (alertWithTimeUnit != null
                                && alertWithTimeUnit.getStatus() != null) {
                            if (alertWithTimeUnit.getStatus() == 200) {
                                // Host-level alerts follow the same append-then-resize steps as
                                // code 12.
                                List<DeviceHistoryUnitAlert> pageList = alertWithTimeUnit.getData();
                                todayPoliceListUnit.addAll(pageList);
                                todayAlertUnitAdapter.notifyDataSetChanged();
                                setListViewHeightBasedOnChildren(todayPoliceListviewUnit);
                            } else {
                                buildingDetail.setVisibility(View.GONE);
                                Toast.makeText(Cache.getContext().getApplicationContext(),
                                        Transform.null2String(alertWithTimeUnit.getMsg()).equals("") ? getResources().getString(R.string.errorMsg)
                                                : Transform.null2String(alertWithTimeUnit.getMsg()), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            buildingDetail.setVisibility(View.GONE);
                            Toast.makeText(Cache.getContext().getApplicationContext(),
                                    getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 14:
                        if (deviceListDto != null
                                && deviceListDto.getStatus() != null) {
                            if (deviceListDto.getStatus() == 200) {
                                Log.i("sysout", "deviceListDto" + String.valueOf(deviceDto));
                                // Online count is the page size reported by the device list reply
                                // minus the offline count saved by code 9; for example, 120 and 7
                                // show 113. Code 9 and the device list request both send this
                                // code, so the later of the two uses both fresh values.
                                int OnLine=deviceListDto.getData().getPageSize() - Preferences.getOffLine();
                                onLine.setText(String.valueOf(OnLine));
                            }
                        }
                        break;
                    case 15:
                        if (deviceListDto != null
                                && deviceListDto.getStatus() != null) {
                            if (deviceListDto.getStatus() == 200) {
                                Log.i("sysout", "deviceListDto.getData()：" + String.valueOf(deviceListDto.getData()));
                                // Filter reply. Up to three passes walk the reply by index up to
                                // its reported page size. Each item is first removed from the
                                // shown list, then added back once if it matches, so refiltering
                                // never leaves two copies. Offline and other items are added the
                                // same way.
                                List<DeviceList> pageList = deviceListDto.getData().getPageList();
                                // Pass for all device types. It keeps every item when the unit is
                                // all units or my unit, and otherwise keeps items whose company
                                // equals the selected unit.
                                if (deviceName.equals("所有设备")) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.loading), Toast.LENGTH_LONG).show();
                                    for (int i = 0; i < deviceListDto.getData().getPageSize(); i++) {
                                        deviceList.remove(pageList.get(i));
                                        if (companyName.equals("所有单位")) {
                                            if ("离线".equals(pageList.get(i).getDeviceStatusStr())) {
                                                deviceList.add(pageList.get(i));
                                            } else {
                                                deviceList.add(pageList.get(i));
                                            }
                                        }
                                        if (companyName.equals(pageList.get(i).getCompany())) {
                                            if ("离线".equals(pageList.get(i).getDeviceStatusStr())) {
                                                deviceList.add(pageList.get(i));
                                            } else {
                                                deviceList.add(pageList.get(i));
                                            }
                                            Log.i("sysout", "deviceList：" + companyName + deviceName + String.valueOf(deviceList));
                                        }
                                        if (companyName.equals("我的单位")) {
                                            if ("离线".equals(pageList.get(i).getDeviceStatusStr())) {
                                                deviceList.add(pageList.get(i));
                                            } else {
                                                deviceList.add(pageList.get(i));
                                            }
                                        }

                                    }
                                }

                                // Pass for all units or my unit. It keeps every item when the type
                                // is all devices, and otherwise keeps items whose product name
                                // equals the selected type code. When both filters hold their all
                                // values, this pass repeats the first and still leaves one copy of
                                // each item.
                                if (companyName.equals("所有单位") || companyName.equals("我的单位")) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.loading), Toast.LENGTH_SHORT).show();
                                    for (int i = 0; i < deviceListDto.getData().getPageSize(); i++) {
                                        deviceList.remove(pageList.get(i));
                                        if (deviceName.equals("所有设备")) {
                                            if ("离线".equals(pageList.get(i).getDeviceStatusStr())) {
                                                deviceList.add(pageList.get(i));
                                            } else {
                                                deviceList.add(pageList.get(i));
                                            }
                                        }
                                        if (deviceName.equals(pageList.get(i).getProductName())) {
                                            if ("离线".equals(pageList.get(i).getDeviceStatusStr())) {
                                                deviceList.add(pageList.get(i));
                                            } else {
                                                deviceList.add(pageList.get(i));
                                            }
                                            Log.i("sysout", "deviceList：" + companyName + deviceName + String.valueOf(deviceList));
                                        }
                                    }
                                }

                                // Pass for a specific unit and a specific type. Both the company
                                // and the product name must match.
                                if (!companyName.equals("所有单位") && !companyName.equals("我的单位") && !deviceName.equals("所有设备")) {
                                    for (int i = 0; i < deviceListDto.getData().getPageSize(); i++) {
                                        deviceList.remove(pageList.get(i));
                                        if (companyName.equals(pageList.get(i).getCompany()) && deviceName.equals(pageList.get(i).getProductName())) {
                                            if ("离线".equals(pageList.get(i).getDeviceStatusStr())) {
                                                deviceList.add(pageList.get(i));
                                            } else {
                                                deviceList.add(pageList.get(i));
                                            }
                                            Log.i("sysout", "deviceList：" + companyName + deviceName + String.valueOf(deviceList));
                                        }
                                    }
                                }
                                // An empty page undoes the pageNo increment made by load-more, so
                                // the next request asks for the same page again.
                                if (pageList.size() == 0) {
                                    pageNo--;
                                }
                                deviceListAdapter.notifyDataSetChanged();
                                // Finishes a pending load-more gesture and clears the flag set in
                                // Listener.onLoadMore.
                                if (isLoadMore) {
                                    loadMoreLayout.loadmoreFinish(LoadMoreLayout.SUCCEED);
                                    isLoadMore = !isLoadMore;
                                }
                            } else {
                                Toast.makeText(getActivity(), Transform.null2String(deviceListDto.getMsg()).equals("") ? getResources().getString(R.string.loading) :
                                        Transform.null2String(deviceListDto.getMsg()), Toast.LENGTH_LONG).show();
                                if (isLoadMore) {
                                    loadMoreLayout.loadmoreFinish(LoadMoreLayout.FAIL);
                                    isLoadMore = !isLoadMore;
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.loading), Toast.LENGTH_LONG).show();
                            if (isLoadMore) {
                                loadMoreLayout.loadmoreFinish(LoadMoreLayout.FAIL);
                                isLoadMore = !isLoadMore;
                            }
                        }
                        // The device list spinner stops on every outcome of this case.
                        swipeDeviceList.setRefreshing(false);
                        break;
                    case 16:
                        if (companyNameDto != null
                                && companyNameDto.getStatus() != null) {
                            if (companyNameDto.getStatus() == 200) {
                                // Company names reply. The all-units label is added first, then
                                // each company name in reply order.
                                List<MonitorCompany> list = companyNameDto.getData();
                                Log.i("sysout", "companyNameList：" + list);
                                int size = list.size();
                                companyNames.add("所有单位");
                                array1 = new String[list.size()];
                                array1[0] = "所有单位";
                                for (int i = 0; i < list.size(); i++) {
                                    companyNames.add(list.get(i).getName());
                                }
                                Log.i("sysout", "companyNames：" + list.size() + String.valueOf(companyNames));
                                deviceListAdapter.notifyDataSetChanged();
                                if (isLoadMore) {
                                    loadMoreLayout.loadmoreFinish(LoadMoreLayout.SUCCEED);
                                    isLoadMore = !isLoadMore;
                                }
                            }
                        }
                        break;
                    case 17:
                        if (userDto != null
                                && userDto.getStatus() != null) {
                            // User info. Saves the level as text, plus the user's company,
                            // building, area and their ids; addPost later reads the building and
                            // area values.
                            if (userDto.getStatus() == 200) {
                                Preferences.saveLevel(userDto.getData().getLevel() + "");
                                Log.i("sysout", "用户Level：" + userDto.getData().getLevel() + Preferences.getLevel());
                                final User user = userDto.getData();
                                Preferences.saveCompany(user.getCompany());
                                Preferences.saveBuild(user.getBuild());
                                Preferences.saveGarrisonArea(user.getGarrisonArea());
                                Preferences.saveBuildId(user.getBuildId());
                                Preferences.saveAreaId(user.getAreaId());
                                deviceListAdapter.notifyDataSetChanged();
                                if (isLoadMore) {
                                    loadMoreLayout.loadmoreFinish(LoadMoreLayout.SUCCEED);
                                    isLoadMore = !isLoadMore;
                                }
                                // Compares the server version with the stored local version as
                                // strings, so any difference shows the update dialog, not only a
                                // newer version. Starting the update checks storage permission
                                // first, and the neutral button only dismisses the dialog.
                                newVersion = String.valueOf(user.getVersion());
                                String localVersion = Preferences.getLocalVersion();
                                if (!localVersion.equals(newVersion)) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
                                    builder.setIcon(R.mipmap.ic_launcher);
                                    builder.setTitle("更新通知");
                                    builder.setMessage(Preferences.getUpdateMsg());
                                    builder.setPositiveButton("开始更新", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            methodRequiresPermission();
                                        }
                                    });
                                    builder.setNeutralButton("暂不更新", null);
                                    builder.create().show();

                                }
                            }
                        }
                        break;
                    case 18:
                        if (deviceListDto != null
                                && deviceListDto.getStatus() != null) {
                            if (deviceListDto.getStatus() == 200) {
                                // Serial search. Every reply item is removed from the shown list,
                                // and only those whose serial equals queryNumber are added back;
                                // items that were not in this reply remain.
                                Log.i("sysout", "queryNumber：" + queryNumber);
                                List<DeviceList> pageList = deviceListDto.getData().getPageList();
                                for (int i = 0; i < pageList.size(); i++) {
                                    deviceList.remove(pageList.get(i));
                                    if (queryNumber.equals(pageList.get(i).getSerialNumber())) {
                                        Log.i("sysout", "queryNumber：" + pageList.get(i).getSerialNumber() + String.valueOf(pageList.get(i)));
                                        deviceList.add(pageList.get(i));
                                        deviceListAdapter.notifyDataSetChanged();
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
                        }
                        break;
                    case 19:
                        if (resultDto2 != null) {
                            // A 200 status from the duplicate check opens the device type dialog
                            // to finish adding. Any other status shows the server message.
                            if (resultDto2.getStatus() == 200) {
                                selectDialog();

                            } else {
                                Toast.makeText(Cache.getContext().getApplicationContext(), resultDto2.getMsg() + "", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Cache.getContext().getApplicationContext(),
                                    getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 20:
                        if (resultDto != null
                                && resultDto.getStatus() != null) {
                            // Add result. A 200 status shows the message as a toast and again as
                            // the title of a confirmation dialog.
                            if (resultDto.getStatus() == 200) {
                                Toast.makeText(Cache.getContext().getApplicationContext(), resultDto.getMsg() + "", Toast.LENGTH_LONG).show();
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
                                builder.setTitle(resultDto.getMsg());
                                builder.setPositiveButton("确认", null);
                                builder.show();
                            } else {
                                Toast.makeText(Cache.getContext().getApplicationContext(),
                                        Transform.null2String(resultDto.getMsg()).equals("") ? getResources().getString(R.string.errorMsg)
                                                : Transform.null2String(resultDto.getMsg()), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Cache.getContext().getApplicationContext(),
                                    getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        name = view.findViewById(R.id.name);
        addr = view.findViewById(R.id.addr);
        address = view.findViewById(R.id.address);
        building_no = view.findViewById(R.id.building_no);
        building_floor = view.findViewById(R.id.building_floor);
        company = view.findViewById(R.id.company);
        fqsl = view.findViewById(R.id.fqsl);
        defence_area = (Button) view.findViewById(R.id.defence_area);
        defence_area.setOnClickListener(this);
        close_building_detail = view.findViewById(R.id.close_building_detail);
        close_building_detail.setOnClickListener(this);
        buildingDetailMain = view.findViewById(R.id.main_view);
        buildingDetail = view.findViewById(R.id.building_detail);
        // Tapping the dimmed backdrop closes the popup, just like the close control.
        buildingDetail.setOnClickListener(this);

        // The pages are inflated without a parent; ViewAdapter attaches them to the pager.
        inflater = MainActivity.instance.getLayoutInflater();
        dataView = inflater.inflate(R.layout.home_data_info, null);
        policeSentimentInfoView = inflater.inflate(R.layout.home_alert_analysis_info, null);
        deviceView = inflater.inflate(R.layout.devices_list, null);
        deviceView2 = inflater.inflate(R.layout.devices_list2, null);
        homeMapView = inflater.inflate(R.layout.home_map_view, null);
        jqView = policeSentimentInfoView.findViewById(R.id.jq_view);
        jqStatus = (TextView) policeSentimentInfoView.findViewById(R.id.jq_status);
        todayPoliceListview = policeSentimentInfoView.findViewById(R.id.today_police_listview);
        todayPoliceListviewUnit = policeSentimentInfoView.findViewById(R.id.today_police_listview_unit);
        // The adapters wrap the same list objects that the handler appends to, so
        // notifyDataSetChanged is enough to show new rows.
        todayAlertUnitAdapter = new TodayAlertUnitAdapter(Cache.getContext(), todayPoliceListUnit);
        todayPoliceListviewUnit.setAdapter(todayAlertUnitAdapter);
        todayAlertSmallAdapter = new TodayAlertSmallAdapter(Cache.getContext(), todayPoliceList);
        todayPoliceListview.setAdapter(todayAlertSmallAdapter);
        companyCount = dataView.findViewById(R.id.company_count);
        buildingCount = dataView.findViewById(R.id.building_count);
        garrisonAreaCount = dataView.findViewById(R.id.garrison_area_count);
        deviceCount = dataView.findViewById(R.id.device_count);
        alertCount = dataView.findViewById(R.id.alert_count);
        malfunctionCount = dataView.findViewById(R.id.malfunction_count);
        hydrantCount = dataView.findViewById(R.id.hydrant_count);
        chargingpileCount = dataView.findViewById(R.id.charging_pile_count);
        misreportCount = dataView.findViewById(R.id.misreport_count);
        importCompanyAlertCount = dataView.findViewById(R.id.import_company_alert_count);
        importCompanyMisreportCount = dataView.findViewById(R.id.import_company_misreport_count);
        // Online device count, filled in by code 14.
        onLine = dataView.findViewById(R.id.device_onLine);
        deviceListTitle = dataView.findViewById(R.id.deviceList);
        animationFadeIn = new AlphaAnimation(0.1f, 1.0f);
        animationFadeIn.setDuration(10000);
        animationFadeOut = new AlphaAnimation(1.0f, 0.1f);
        animationFadeOut.setDuration(10000);
        animationFadeIn2 = new AlphaAnimation(0.1f, 1.0f);
        animationFadeIn2.setDuration(2000);
        animationFadeOut2 = new AlphaAnimation(1.0f, 0.1f);
        animationFadeOut2.setDuration(2000);
        deviceTitle = dataView.findViewById(R.id.deviceTitle);
        animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                onLine.startAnimation(animationFadeOut2);
            }
        });
        animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                onLine.startAnimation(animationFadeOut2);
            }
        });
        // Fades the online count from full to 0.1 opacity over 2 seconds. Because fillAfter is not
        // set, the view returns to full opacity at the end.
        onLine.startAnimation(animationFadeOut2);
        String name = Preferences.getCompany();
        Log.i("sysout", "Preferences.getCompany()：" + name);
        // Users of two specific companies get deviceView, and only this branch wires the
        // scan-to-add button. Everyone else, including a null company, gets deviceView2. && binds
        // tighter than ||, so each name test carries its own null check.
        if (name != null && name.equals("红云讯联") || name != null && name.equals("永邦科技")) {
            spinner1 = deviceView.findViewById(R.id.unitName);
            spinner2 = deviceView.findViewById(R.id.deviceName);
            deviceListView = deviceView.findViewById(R.id.device_lists_view);
            addScan=deviceView.findViewById(R.id.addScan);
            addScan.setOnClickListener(this);
            swipeDeviceList = (SwipeRefreshLayout) deviceView.findViewById(R.id.swipe_device_list);
            pullableScrollView = (PullableScrollView) deviceView.findViewById(R.id.my_scrolview);
            loadMoreLayout = (LoadMoreLayout) deviceView.findViewById(R.id.loadmore_view);
            loadMoreLayout.setOnRefreshListener(new Listener());
            deviceListAdapter = new DeviceListAdapter(deviceView.getContext(), deviceList, companyName, deviceName);
            deviceListView.setAdapter(deviceListAdapter);

            deviceNumber = deviceView.findViewById(R.id.company_count);
            deviceNameText = deviceView.findViewById(R.id.building_count);
            deviceArea = deviceView.findViewById(R.id.building_count);
            deviceStatus = deviceView.findViewById(R.id.garrison_area_count);
            deviceRepairPerson = deviceView.findViewById(R.id.device_count);
            devicePhone = deviceView.findViewById(R.id.alert_count);
            deviceSignal = deviceView.findViewById(R.id.malfunction_count);
            deviceElectric = deviceView.findViewById(R.id.hydrant_count);

            SearchView searchView = (SearchView)deviceView.findViewById(R.id.searchView);
            // Starts collapsed to an icon, with a submit button and a hint for searching by serial
            // number.
            searchView.setIconifiedByDefault(true);
            searchView.setSubmitButtonEnabled(true);
            searchView.setQueryHint("序列号查找");
            /* 查询 */
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                // Submitting a serial sends code 18 at once to filter the reply already held. It
                // then fetches the device list with the current paging values and filters again
                // when the worker sends code 18. Returning false leaves the SearchView's default
                // submit handling in place.
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Toast.makeText(MainActivity.instance,"你搜索是："+query, Toast.LENGTH_SHORT).show();
                    // An empty query reloads the list through initData instead of searching.
                    if (query.length() == 0) {
                        initData();
                    } else {
                        try {
                            queryNumber = query.trim();
                            handler.sendEmptyMessage(18);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy()
                                .execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
                                            paramList.add(new BasicNameValuePair("pageSize",String.valueOf(pageSize)));
                                            paramList.add(new BasicNameValuePair("pageNo",String.valueOf(pageNo)));
                                            paramList.add(new BasicNameValuePair("type",""));
                                            deviceListDto = ServerMain.ListDevice("get", getResources().getString(R.string.listDevice), paramList);
                                            handler.sendEmptyMessage(18);
                                        } catch (Exception e) {
                                            handler.sendEmptyMessage(-1);
                                            e.printStackTrace();
                                        }
                                    }
                                });

                    }
                    return false;
                }
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning true marks text changes as handled, so typing alone never filters;
                    // only submitting does.
                    return true;
                }
            });
        } else {
            // Same wiring as the other branch on the second layout, without the scan button.
            spinner1 = deviceView2.findViewById(R.id.unitName);
            spinner2 = deviceView2.findViewById(R.id.deviceName);
            deviceListView = deviceView2.findViewById(R.id.device_lists_view);
            swipeDeviceList = (SwipeRefreshLayout) deviceView2.findViewById(R.id.swipe_device_list);
            pullableScrollView = (PullableScrollView) deviceView2.findViewById(R.id.my_scrolview);
            loadMoreLayout = (LoadMoreLayout) deviceView2.findViewById(R.id.loadmore_view);
            loadMoreLayout.setOnRefreshListener(new Listener());
            deviceListAdapter = new DeviceListAdapter(deviceView2.getContext(), deviceList, companyName, deviceName);
            deviceListView.setAdapter(deviceListAdapter);

            deviceNumber = deviceView2.findViewById(R.id.company_count);
            deviceNameText = deviceView2.findViewById(R.id.building_count);
            deviceArea = deviceView2.findViewById(R.id.building_count);
            deviceStatus = deviceView2.findViewById(R.id.garrison_area_count);
            deviceRepairPerson = deviceView2.findViewById(R.id.device_count);
            devicePhone = deviceView2.findViewById(R.id.alert_count);
            deviceSignal = deviceView2.findViewById(R.id.malfunction_count);
            deviceElectric = deviceView2.findViewById(R.id.hydrant_count);

            SearchView searchView = (SearchView)deviceView2.findViewById(R.id.searchView);
            searchView.setIconifiedByDefault(true);
            searchView.setSubmitButtonEnabled(true);
            searchView.setQueryHint("序列号查找");
            /* 查询 */
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                // Same search behaviour as the first branch: an immediate refilter through code
                // 18, then a fresh fetch and a second refilter.
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Toast.makeText(MainActivity.instance,"你搜索是："+query, Toast.LENGTH_SHORT).show();
                    if (query.length() == 0) {
                        initData();
                    } else {
                        try {
                            queryNumber = query.trim();
                            handler.sendEmptyMessage(18);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy()
                                .execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
                                            paramList.add(new BasicNameValuePair("pageSize",String.valueOf(pageSize)));
                                            paramList.add(new BasicNameValuePair("pageNo",String.valueOf(pageNo)));
                                            paramList.add(new BasicNameValuePair("type",""));
                                            deviceListDto = ServerMain.ListDevice("get", getResources().getString(R.string.listDevice), paramList);
                                            handler.sendEmptyMessage(18);
                                        } catch (Exception e) {
                                            handler.sendEmptyMessage(-1);
                                            e.printStackTrace();
                                        }
                                    }
                                });

                    }
                    return false;
                }
                @Override
                public boolean onQueryTextChange(String newText) {
                    return true;
                }
            });
        }


//开始监听
        pullableScrollView.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        //只有滚动到顶部时才允许下拉刷新
                        swipeDeviceList.setEnabled((pullableScrollView.getScrollY() == 0) ? true : false);
                    }
                });

        // Pull-to-refresh is enabled only when the scroll view is at the top, so scrolling back up
        // inside the list does not trigger a reload.
        swipeDeviceList.setColorSchemeResources(R.color.mainColorBlue);
        swipeDeviceList.setSize(SwipeRefreshLayout.LARGE);
        // The progress circle starts hidden 100 px above the top and settles 80 px down when
        // pulled. The other two refresh layouts use the same offsets.
        swipeDeviceList.setProgressViewOffset(true, -100, 80);
        swipeDeviceList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the device list and marks the layout's refresh successful straight away.
                // The real reply arrives later as code 15.
                initData();
                loadMoreLayout.refreshFinish(LoadMoreLayout.SUCCEED);
                swipeDeviceList.setRefreshing(false);
            }
        });
        //多个Spinner的初始化
        spinnerContent();
        // The spinner adapters are set in spinnerContent before these listeners attach. Each
        // selection stores its filter and reloads the list.
        spinner1.setOnItemSelectedListener(new Spinner1ClickListener());  //单位
        spinner2.setOnItemSelectedListener(new Spinner2ClickListener());  //设备

        dataSwipeRefreshLayout = (SwipeRefreshLayout) dataView.findViewById(R.id.swipe_data);
        dataSwipeRefreshLayout.setColorSchemeResources(R.color.mainColorBlue);
        dataSwipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        dataSwipeRefreshLayout.setProgressViewOffset(true, -100,
                80);
        dataSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The hop through the pool only posts code 3, so the reload itself starts on the
                // main thread in the handler.
                MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(3);
                    }
                });
            }
        });

        policeSwipeRefreshLayout = (SwipeRefreshLayout) policeSentimentInfoView.findViewById(R.id.swipe_police);
        policeSwipeRefreshLayout.setColorSchemeResources(R.color.mainColorBlue);
        policeSwipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        policeSwipeRefreshLayout.setProgressViewOffset(true, -100,
                80);
        policeSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1.5 seconds on a pool thread before code 4 rebuilds the alert page,
                // keeping the refresh spinner visible meanwhile.
                MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(4);
                    }
                });
            }
        });
        // The starting centre comes from coordinates held on the application object. The first
        // building in the list reply replaces it.
        longitude = MyApplication.longitude;
        latitude = MyApplication.latitude;
        mMapView = (TextureMapView) homeMapView.findViewById(R.id.mmapView);
        mBaiduMap = mMapView.getMap();
        initLocation();
        // Page order is statistics, alert analysis, device list, map. Only the device page differs
        // between the two layouts.
        List<View> pages = new ArrayList<>();
        if (name != null && name.equals("红云讯联")|| name != null && name.equals("永邦科技")) {
            pages.add(dataView);
            pages.add(policeSentimentInfoView);
            pages.add(deviceView);
            pages.add(homeMapView);
        }else {
            pages.add(dataView);
            pages.add(policeSentimentInfoView);
            pages.add(deviceView2);
            pages.add(homeMapView);
        }
        ViewPager pager = (ViewPager) view.findViewById(R.id.view_pager);
        PagerAdapter adapter = new ViewAdapter(pages);
        pager.setAdapter(adapter);
        CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // Keeps the indicator dots in step with the adapter's page count.
        adapter.registerDataSetObserver(indicator.getDataSetObserver());
        // Scales pages while swiping; true draws them in reverse order.
        pager.setPageTransformer(true, new ScalePageTransformer());

        // Buildings load asynchronously; markers appear when code 1 arrives.
        initBuiding();
        initLocation();
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                if (NetworkUtil.isNetworkAvailable(Cache.getContext())) {
                    // The building stored with the marker supplies the id for the detail request.
                    // Returning true marks the click as handled.
                    final BuildingList item = (BuildingList) marker.getExtraInfo().getSerializable("building");
                    getBuidingDetail(item.getBuildingId());
                } else {
                    Toast.makeText(Cache.getContext().getApplicationContext(), getResources().
                            getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
        // Initial load of the statistics page and the alert page.
        initView1();
        initView2();
    }

    /**
     * Functional Methods
     **/
    void initView1() {
        // statisticalVo sends codes 7 and 14, initDeviceTypeChart sends 8 and initDashbord sends
        // 9. The requests run in parallel, so their cases may arrive in any order.
        statisticalVo();
        initDeviceTypeChart();
        initDashbord();
    }

    /**
     * Alert page load: trend data (code 10) and handling counts (code 11), both sent with number
     * set to 4, then the pulse loop, then today's alert lists.
     */
    void initView2() {
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
                            paramList.add(new BasicNameValuePair("number", "4"));
                            // Trend data, drawn by code 10 into the line chart.
                            alertAnalysisData = ServerMain.getAlertAnalysis("get", getResources().getString(R.string.getAlertAnalysis), paramList);
                            handler.sendEmptyMessage(10);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });

        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
                            paramList.add(new BasicNameValuePair("number", "4"));
                            alertHandleData = ServerMain.getAlertHandle("get", getResources().getString(R.string.getAlertHandleCount), paramList);
                            handler.sendEmptyMessage(11);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });

       // Starts the pulse 5 ms later. task then reposts itself every 1500 ms until onDestroyView
       // or code 4 removes it.
       handler.postDelayed(task, 5);

        initTodayPoliceListview();
    }

    /**
     * Pulse loop: each run sends code 5 and schedules the next run 1500 ms later.
     */
    private Runnable task = new Runnable() {
        public void run() {
            handler.sendEmptyMessage(5);
            handler.postDelayed(this, 1500);
        }
    };

    //网络故障时重试加载建筑
    private Runnable networkTask = new Runnable() {
        public void run() {
            Log.i("sysout", "网络故障重试中...");
            handler.sendEmptyMessage(6);
        }
    };


    /**
     * Requests all buildings for the map with no parameters. The reply goes to code 1 and any
     * exception to -1.
     */
    void initBuiding() {
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            buildingListDto = ServerMain.getBuiddingList("get", getResources().getString(R.string.listBuilding), null);
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });
    }

    void getBuidingDetail(final String buildingId) {
        // The popup opens with a scale animation before the request is sent, so until code 2
        // arrives it still shows the previous building's text.
        buildingDetail.setVisibility(View.VISIBLE);
        buildingDetailMain.startAnimation(AnimationUtils.loadAnimation(
                Cache.getContext(), R.anim.anim_scale_show));
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
                            paramList.add(new BasicNameValuePair("buildingId", buildingId));
                            buildingDetailDto = ServerMain.getBuiddingDetail("get", getResources().getString(R.string.buildingDetail), paramList);
                            handler.sendEmptyMessage(2);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });
    }

    void statisticalVo() {
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Statistics for the data page, shown by code 7.
                            statisticalVo = ServerMain.dataStatisticals("get", getResources().getString(R.string.getStatistical));
                            handler.sendEmptyMessage(7);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });
        // Separate device list request for the first page of up to 1000 items, used only for the
        // online count in code 14.
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
                            paramList.add(new BasicNameValuePair("pageSize","1000"));
                            paramList.add(new BasicNameValuePair("pageNo","1"));
                            paramList.add(new BasicNameValuePair("type",""));

                            deviceListDto = ServerMain.ListDevice("get", getResources().getString(R.string.listDevice), paramList);
                            handler.sendEmptyMessage(14);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });
    }

    void initDashbord() {
        // The gauges are looked up again on each call; dataView is inflated once, so the same
        // views are found.
        mDashboardViewMain = (DashboardView10) dataView.findViewById(R.id.dashboard_main);
        mDashboardViewLeft = (DashboardView5) dataView.findViewById(R.id.dashboard_left);
        mDashboardViewRight = (DashboardView5) dataView.findViewById(R.id.dashboard_right);

        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Per-status device counts; code 9 turns them into gauge rates.
                            deviceStatusResultObjectDto = ServerMain.getDeviceStatusCount("get", getResources().
                                    getString(R.string.getDeviceStatusCount));
                            handler.sendEmptyMessage(9);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });
    }

    void initLocation() {
        // latitude and longitude must both be set, because they are unboxed from Double here and a
        // null would throw.
        LatLng cenpt = new LatLng(latitude, longitude);
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(13).build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The backdrop and the close control both just hide the popup.
            case R.id.building_detail:
                buildingDetail.setVisibility(View.GONE);
                break;
            case R.id.close_building_detail:
                buildingDetail.setVisibility(View.GONE);
                break;
            case R.id.defence_area:
                // Opens the defence area screen only when a building is loaded and has at least
                // one garrison area; otherwise the tap does nothing.
                if (item != null && item.getGarrisonAreaCount() != null && item.getGarrisonAreaCount() > 0) {
                    Intent intent = new Intent(MainActivity.instance,
                            DefenceAreaActivity.class);
                    intent.putExtra("building", item);
                    startActivity(intent);
                }
                break;
            case R.id.addScan:
                // Starts the QR scanner. Its result comes back to onActivityResult with the same
                // request code.
                Intent Intent = new Intent(MainActivity.instance, CaptureActivity.class);
                startActivityForResult(Intent, REQUEST_CODE_SCAN);
                break;
        }
    }

    /**
     * Renders a detached view to a bitmap. Unspecified measure specs let it take its natural size,
     * layout places it at the origin with that size, and the drawing cache supplies the pixels.
     * The returned bitmap is the view's own drawing cache, not a copy.
     */
    public static Bitmap getBitmapFromView(View view) {
        //this is the view which we want to make an image from
        //specify a size required for the measureSpec
        int measureSpecWidth = View.MeasureSpec.makeMeasureSpec(0 /*any*/, View.MeasureSpec.UNSPECIFIED);
        int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(0 /* any*/, View.MeasureSpec.UNSPECIFIED);
        //do the measure
        view.measure(measureSpecWidth, measureSpecHeight);
        //now assign the measured values to the view ( width and height)
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        //let the created view build the bitmap
        view.buildDrawingCache();
        //get the bitmap
        Bitmap bitmap = view.getDrawingCache();
        //returns the expected bitmap
        return bitmap;
    }

    /**
     * Finds the pie chart and requests device counts by type; the reply is drawn in code 8.
     */
    private void initDeviceTypeChart() {
        picChart = dataView.findViewById(R.id.device_type_chart);
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deviceClassificationVo = ServerMain.getDeviceClassification("get", getResources().getString(R.string.deviceClassification));
                    handler.sendEmptyMessage(8);
                } catch (Exception e) {
                    handler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one slice per device type, labelled with the type text and its count; for example, a
     * type with 12 devices reads as its name followed by (12). Colours come from the fixed palette
     * by position starting at 1, so the first type takes the second colour and the palette covers
     * at most 15 types.
     */
    private void showhodlePieChart(List<DeviceClassification> data) {
        List<Integer> defaultColors = new ArrayList<Integer>();
        defaultColors.add(Color.parseColor("#6785f2"));
        defaultColors.add(Color.parseColor("#675cf2"));
        defaultColors.add(Color.parseColor("#496cef"));
        defaultColors.add(Color.parseColor("#aa63fa"));
        defaultColors.add(Color.parseColor("#4600D6"));
        defaultColors.add(Color.parseColor("#B04B07"));
        defaultColors.add(Color.parseColor("#AE8008"));
        defaultColors.add(Color.parseColor("#21835A"));
        defaultColors.add(Color.parseColor("#228C38"));
        defaultColors.add(Color.parseColor("#F7581C"));
        defaultColors.add(Color.parseColor("#1C1CF7"));
        defaultColors.add(Color.parseColor("#E56F2C"));
        defaultColors.add(Color.parseColor("#220038"));
        defaultColors.add(Color.parseColor("#F7ff1C"));
        defaultColors.add(Color.parseColor("#1f1CF0"));
        defaultColors.add(Color.parseColor("#156F3c"));
        List<PieEntry> yvals = new ArrayList<PieEntry>();
        List<Integer> colors = new ArrayList<Integer>();
        int index=1;
        for (DeviceClassification deviceClassification : data) {
            yvals.add(new PieEntry(deviceClassification.getDeviceCount(),
                    deviceClassification.getProductTypeStr()
                            + "(" + deviceClassification.getDeviceCount() + ")"));
            colors.add(defaultColors.get(index));
        index++; }
        PieChartManagger pieChartManagger = new PieChartManagger(picChart);
        pieChartManagger.showSolidPieChart(yvals, colors);
    }

    /**
     * Trend chart with one line each for fire, electric and water counts, all sharing x positions
     * that start at 5 and rise by one per entry; for example, four entries sit at 5 to 8. Each
     * position is labelled month/day, with the month unpadded and the day padded to two digits, so
     * month 3, day 7 shows as 3/07.
     */
    private void initPoliceSentimentInfoChart() {
        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<Entry> yVals2 = new ArrayList<>();
        ArrayList<Entry> yVals3 = new ArrayList<>();

        int index = 5;
        for (AlertAnalysis alertAnalysis : alertAnalysisData.getData()) {
            yVals1.add(new Entry(index, alertAnalysis.getFireCount()));
            yVals2.add(new Entry(index, alertAnalysis.getElectricCount()));
            yVals3.add(new Entry(index, alertAnalysis.getWaterCount()));
            calendar.setTime(alertAnalysis.getAlertTime());
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String dayStr = (day < 10 ? "0" + day : day + "");
            // Calendar.MONTH counts from 0, hence the +1.
            xVal.put(index, (calendar.get(Calendar.MONTH) + 1) + "/" + dayStr);
            index++;
        }


        policeSentimentInfoChart = policeSentimentInfoView.findViewById(R.id.police_sentiment_chart);
        Description description = new Description();
        description.setText("起/日");
        policeSentimentInfoChart.setDescription(description);

        /**
         * 构造 LineDataSet，每个代表一条折线
         */
        LineDataSet dataSetA = new LineDataSet(yVals1, "火灾");
        LineDataSet dataSetB = new LineDataSet(yVals2, "用电");
        LineDataSet dataSetC = new LineDataSet(yVals3, "用水");

        /**
         * 把 所有线条 LineDataSet 都放到一个 dataSets 中统一管理
         */
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSetA);
        dataSets.add(dataSetB);
        dataSets.add(dataSetC);

        dataSetA.setColor(Color.parseColor("#B04B07"));
        dataSetB.setColor(Color.parseColor("#AF8107"));
        dataSetC.setColor(Color.parseColor("#228C37"));

        /**
         * 将 dataSets 整合到 lineData 中
         */
        LineData data = new LineData(dataSets);

        // 无数据时显示的文字
        policeSentimentInfoChart.setNoDataText("暂无数据~~");
        // 是否可以触摸
        policeSentimentInfoChart.setTouchEnabled(true);
        // 是否可以拖拽
        policeSentimentInfoChart.setDragEnabled(true);
        // The left axis keeps its labels but draws no axis line or grid lines; the right axis is
        // hidden.
        policeSentimentInfoChart.getAxisLeft().setDrawAxisLine(false);
        policeSentimentInfoChart.getAxisLeft().setDrawGridLines(false);
        //隐藏右边的坐标系
        policeSentimentInfoChart.getAxisRight().setEnabled(false);

        //设置图示
        Legend mLegend = policeSentimentInfoChart.getLegend();
        mLegend.setTextSize(11f);
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        //样式
        mLegend.setForm(Legend.LegendForm.SQUARE);

        //获取x轴线
        XAxis xAxis = policeSentimentInfoChart.getXAxis();

        //X轴数值的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置动画效果
        policeSentimentInfoChart.animateXY(1000, 2000);
        //给图表添加数据
        policeSentimentInfoChart.setData(data);
        // The formatter is set after setData; the chart reads it when drawing the labels.
        xAxis = policeSentimentInfoChart.getXAxis();
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Turns the float x value back into the label stored for that position.
                return xVal.get((int)value);
            }
        });
        // Asks for one label fewer than there are entries.
        xAxis.setLabelCount(xVal.size() - 1);
    }

    /**
     * Handling chart with one group per entry and bars for test, false alarm, unprocessed and fire
     * counts.
     */
    private void initPoliceHandleInfoChart() {
        policeHandleInfoChart = policeSentimentInfoView.findViewById(R.id.police_handle_chart);
        // White background, with no grid background, bar shadows, full-bar highlight, borders or
        // description.
        policeHandleInfoChart.setBackgroundColor(Color.WHITE);
        policeHandleInfoChart.setDrawGridBackground(false);
        policeHandleInfoChart.setDrawBarShadow(false);
        policeHandleInfoChart.setHighlightFullBarEnabled(false);
        policeHandleInfoChart.setDrawBorders(false);
        Description description = new Description();
        description.setEnabled(false);
        policeHandleInfoChart.setDescription(description);
        policeHandleInfoChart.getAxisRight().setEnabled(false);
        Legend legend = policeHandleInfoChart.getLegend();
        // modify the legend ...
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(11f);
//显示位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);

        // This circle form replaces the line form set above.
        legend.setForm(Legend.LegendForm.CIRCLE);
//是否绘制在图表里面
        legend.setDrawInside(false);
        //设置X轴的值
        List<String> xValues = new ArrayList<String>();
        //设置Y轴的值
        LinkedHashMap<String, List<Float>> dataLists = new LinkedHashMap<String, List<Float>>();

        List<Float> listc = new ArrayList<Float>();
        List<Float> listw = new ArrayList<Float>();
        List<Float> listwei = new ArrayList<Float>();
        List<Float> listf = new ArrayList<Float>();
        for (int i = 0; i < alertHandleData.getData().size(); i++) {
            // The label drops the first five characters of the alert time and swaps dashes for
            // slashes, so text in yyyy-MM-dd form becomes MM/dd.
            xValues.add(i, alertHandleData.getData().get(i).getAlertTime().substring(5).replaceAll("-", "/"));
            listc.add((float) alertHandleData.getData().get(i).getTestCount());
            listw.add((float) alertHandleData.getData().get(i).getMisReportCount());
            listwei.add((float) alertHandleData.getData().get(i).getUnProcessCount());
            listf.add((float) alertHandleData.getData().get(i).getFireCount());
        }
        // LinkedHashMap keeps this insertion order, which decides both the bar order within each
        // group and which colour each series takes in showBarChart.
        dataLists.put("测试", listc);
        dataLists.put("误报", listw);
        dataLists.put("未处理", listwei);
        dataLists.put("火灾", listf);
        //显示图表
        showBarChart(xValues, dataLists);
    }

    //显示图表
    public void showBarChart(List<String> xValues, LinkedHashMap<String, List<Float>> dataLists) {
        //先清空图表
        policeHandleInfoChart.clear();

        //所有柱状图集合
        List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

        List<String> colors = new ArrayList<String>();
        int index = 0;

        colors.add("#377340");
        colors.add("#7B6930");
        colors.add("#9A4E22");
        colors.add("#C7260D");
        // Each series becomes one BarDataSet with the next colour from the four-entry list, so at
        // most four series can be passed.
        for (Map.Entry<String, List<Float>> entry : dataLists.entrySet()) {
            String name = entry.getKey();
            List<Float> yValueList = entry.getValue();

            List<BarEntry> entries = new ArrayList<BarEntry>();
            for (int i = 0; i < yValueList.size(); i++) {
                entries.add(new BarEntry(i, yValueList.get(i)));
            }

            //每一个BarDataSet代表一类柱状图
            BarDataSet barDataSet = new BarDataSet(entries, name);
            barDataSet.setColor(Color.parseColor(colors.get(index)));
            //添加到柱状图总集合
            dataSets.add(barDataSet);
            index++;
        }
        //设置x轴显示的位置
        XAxis xAxis = policeHandleInfoChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置x轴标签在柱状图的中间
        xAxis.setCenterAxisLabels(true);

        //左y轴
        YAxis leftAxis = policeHandleInfoChart.getAxisLeft();
        //右y轴
        YAxis rightAxis = policeHandleInfoChart.getAxisRight();

        //设置不显示坐标轴线
        xAxis.setDrawAxisLine(false);
        leftAxis.setDrawAxisLine(false);
        rightAxis.setDrawAxisLine(false);

        //设置不显示x轴网格线
        xAxis.setDrawGridLines(false);

        // One x unit per group, so the axis ends at the number of labels.
        xAxis.setAxisMaximum(xValues.size());

        xAxis.setCenterAxisLabels(true);
        //设置网格线为虚线效果
        rightAxis.enableGridDashedLine(10f, 10f, 0f);
        //X轴显示值
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Positions outside the label list get an empty label.
                if ((int) value >= 0 && ((int) value < xValues.size()))
                    return xValues.get((int) value);
                else
                    return "";
            }
        });
        // Asks for one label fewer than there are groups.
        xAxis.setLabelCount(xValues.size() - 1);

        //BarData封装了数据 BarDataSet 和字符串的常量标签(每个组)。
        //设置数据
        BarData data = new BarData(dataSets);
        data.setValueTextSize(6f);
        // This 0.5 width is replaced below by the grouping width. For 4 series, (1 - 0.3) / 4 =
        // 0.175, and each group spans 4 × (0.175 + 0) + 0.3 = 1.0, so grouping from 0 puts group i
        // between x = i and i + 1. That matches the centred labels and the axis maximum.
        data.setBarWidth(0.5f);
        //显示值
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Shows the raw float, so a count of 3 appears as 3.0.
                return "" + value;
            }
        });
        //分组
        int barAmount = dataLists.size();
        //每组之间的间距
        float groupSpace = 0.3f;
        //bar之间的间距
        float barSpace = 0f;
        //分组后自动根据间隔计算bar宽度
        float barWidth = (1f - groupSpace) / barAmount;
        //设置bar宽度
        data.setBarWidth(barWidth);
        //设置组
        //设置起始开始位置
        data.groupBars(0f, groupSpace, barSpace);
        //设置显示
        policeHandleInfoChart.setData(data);
        // Tells the chart its data changed so it recalculates and redraws.
        policeHandleInfoChart.notifyDataSetChanged();
    }

    void initTodayPoliceListview() {
      // Clears both lists before the new requests, because codes 12 and 13 append and would
      // otherwise duplicate rows.
      todayPoliceList.clear();
      todayPoliceListUnit.clear();
      todayAlertSmallAdapter.notifyDataSetChanged();
      todayAlertUnitAdapter.notifyDataSetChanged();
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Also re-requests device type counts, so code 8 redraws the pie on every
                    // alert page load.
                    deviceClassificationVo = ServerMain.getDeviceClassification("get", getResources().getString(R.string.deviceClassification));
                    handler.sendEmptyMessage(8);
                } catch (Exception e) {
                    handler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            }
        });
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
                    // Sends the current time as timeStamp, in whole seconds since the epoch.
                    paramList.add(new BasicNameValuePair("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)));
                    alertWithTime = ServerMain.getDeviceHistorySmallAlert("get",getResources().getString(R.string.getDeviceHistoryAlert),
                            paramList);
                    handler.sendEmptyMessage(12);
                } catch (Exception e) {
                    handler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            }
        });
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
                    paramList.add(new BasicNameValuePair("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)));
                    alertWithTimeUnit = ServerMain.getDeviceHistoryUnitAlert("get", getResources().getString(R.string.getHostAlertWithTime),
                            paramList);
                    handler.sendEmptyMessage(13);
                } catch (Exception e) {
                    handler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sizes a list to fit all its rows: each row is built and measured unconstrained, the heights
     * are summed, and one divider between each pair of rows is added. For example, 3 rows of 40 px
     * with a 1 px divider give 122. With zero rows the result is minus one divider height; without
     * an adapter nothing changes.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        final ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Reloads the device list with the current paging values (code 15). A second pool task posts
     * code 16 without making a request, so that case reads whichever company reply is already
     * held.
     */
    void initData() {
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
                            paramList.add(new BasicNameValuePair("pageSize",String.valueOf(pageSize)));
                            paramList.add(new BasicNameValuePair("pageNo",String.valueOf(pageNo)));
                            paramList.add(new BasicNameValuePair("type",""));

                            deviceListDto = ServerMain.ListDevice("get", getResources().getString(R.string.listDevice), paramList);
                            handler.sendEmptyMessage(15);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handler.sendEmptyMessage(16);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });
    }

//卡片化设备框
    class ViewAdapter extends PagerAdapter {
        /**
         * Holds the caller's page list itself; the pager always sees these same four views.
         */
        private List<View> datas;

        public ViewAdapter(List<View> list) {
            datas = list;
        }

        //必须要实现的方法 返回view的个数
        @Override
        public int getCount() {
            return datas.size();
        }

        //该函数用来判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是原来那个
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        //返回一个对象，表示这个pager适配的是这个view及父布局
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are attached on demand, and the view itself is the key that isViewFromObject
            // checks by identity.
            View view = datas.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)   {
            // Detaches the page; the view stays in the list and is added again when the pager
            // needs it.
            container.removeView(datas.get(position));
        }
    }
//spinner下拉列表中点击事件监听
public class Spinner1ClickListener implements AdapterView.OnItemSelectedListener{


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Stores the selected unit and sends code 15 to refilter the reply already held.
            // initData then fetches a fresh list, which is filtered again when its own code 15
            // arrives.
            String str = spinner1.getSelectedItem().toString();
        companyName = str;
            try {
            companyName = str;
             handler.sendEmptyMessage(15);
        } catch (Exception e) {
            handler.sendEmptyMessage(-1);
            e.printStackTrace();
        }
        initData();
        Log.i("sysout", "SpinActivity-Spinner1str："+str+companyName+String.valueOf(companyNames)+String.valueOf(deviceListDto));
        Toast.makeText(deviceView.getContext(), companyName, Toast.LENGTH_LONG).show();
        Toast.makeText(Cache.getContext().getApplicationContext(),"正在加载..",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
    public class Spinner2ClickListener implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Maps the shown type label to the product code that code 15 compares with
            // getProductName. Every label in spinnerContent's list has a branch; an unknown label
            // leaves deviceName as it was.
            final String str = (String) spinner2.getItemAtPosition(i);
            try {
                if (str.equals("所有设备")) {
                    deviceName = "所有设备";
                }else if (str.equals("物联网关")) {
                    deviceName = "gateway";
                }else if (str.equals("烟雾感应器")) {
                    deviceName = "smoke";
                }else if (str.equals("温度感应器")) {
                    deviceName = "fire";
                }else if (str.equals("压力传感器")) {
                    deviceName = "pressure";
                }else if (str.equals("燃气传感器")) {
                    deviceName = "gas";
                }else if (str.equals("CO传感器")) {
                    deviceName = "co";
                }else if (str.equals("门磁传感器")) {
                    deviceName = "door";
                }else if (str.equals("手动报警器")) {
                    deviceName = "hand";
                }else if (str.equals("水浸传感器")) {
                    deviceName = "water";
                }else if (str.equals("液位传感器")) {
                    deviceName = "waterLevel";
                }else if (str.equals("开关")) {
                    deviceName = "onOff";
                }else if (str.equals("用电安全设备")) {
                    deviceName = "electric";
                }else if (str.equals("网络摄像机")) {
                    deviceName = "video";
                }
                // Refilters the held reply at once; initData below then refetches and refilters.
                handler.sendEmptyMessage(15);
            } catch (Exception e) {
                handler.sendEmptyMessage(-1);
                e.printStackTrace();
            }
            initData();
            Toast.makeText(Cache.getContext().getApplicationContext(),str,Toast.LENGTH_LONG).show();
            Toast.makeText(Cache.getContext().getApplicationContext(),"正在加载..",Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }

    }

    /**
     * Fills both spinners. The type list starts with the gateway entry, so that is the initial
     * type selection. For the two specific companies, the unit list depends on level and server
     * URL; everyone else sees only their own company name.
     */
    public void spinnerContent(){
        String name = Preferences.getCompany();
        Log.i("sysout", "Preferences.getCompany()："+name);
        List<String> array = Arrays.asList("物联网关", "所有设备", "烟雾感应器", "温度感应器", "压力传感器", "燃气传感器", "CO传感器",
                "门磁传感器", "手动报警器", "水浸传感器", "用电安全设备", "开关", "液位传感器", "网络摄像机");
        Log.i("sysout", "deviceNameList："+array + deviceNameList);
        DevListSpinAdapter modelTwo = new DevListSpinAdapter(deviceView.getContext(), array,R.layout.dev_spin_item1);
        spinner2.setAdapter(modelTwo);
        if (name != null && name.equals("红云讯联") || name != null && name.equals("永邦科技")){
            List<String> HYXLUnits = Arrays.asList("安徽大学","所有单位","新城吾悦广场","余姚市达安消防","中侨中心","旷捷思智能",
                    "个体单位002","联安 文体大厦","合肥南站","格林豪泰酒店",
                    "慈溪市夏普电器有限公司","振兴公寓","浙江瑞祥消防有限公司","合肥恒康塑业", "风华超市", "文德宾馆",
                    "新浦流星足浴店", "余姚新皇潮酒店", "三碧酒店","测试建筑内蒙古","四明菜场","测试建筑香港","舜江公寓综合楼", "测试建筑广西","测试建筑重庆",
                    "余姚宾馆","测试建筑六安市","银河湾轰趴别墅","测试建筑天津", "王小明", "喜运足浴","余姚市龙腾表面处理有限公司","慈溪消防大队",
                    "实业科技","宁波珊峰科技有限公司","余姚桥头镇","火车站", "联安 日月酒店", "新湖假日酒店",
                    "中原局第三次会议旧址","海吉星农贸","昊天物业","如家酒店","李宁体育园","余姚四院","华都豪生大酒店","");
            List<String> XMYBUnits = Arrays.asList("所有单位","厦门湖里区江头街道办事处","联丰大厦","厦门单位","xiamentest","厦门聚蜂信息科技有限公司","浩邈科技",
                    "物业单位001","企业单位002","重庆市大渡口区","建个号测试","企业单位001","万家灯火","河南省","深圳市","浩邈科技","市政单位001",
                    "个体单位002","红云迅联","赵总测试","探索酒店","漳州智霖","");
            List<String> Unit=Arrays.asList("我的单位");
            // Uses the level currently in Preferences. During init this runs before code 17 saves
            // the new user's level.
            if (Preferences.getLevel().equals("0")){
                // Compares the stored server URL with two resource values, and the match picks
                // both the unit list and its item layout. Level 0 with neither URL, or any level
                // other than 0, 1 or 2, leaves the unit spinner without an adapter.
                if (Preferences.getServerUrl().equals(getResources().getString(R.string.rootServerUrlList))){
                    DevListSpinAdapter adapterOne = new DevListSpinAdapter(deviceView.getContext(), HYXLUnits,R.layout.dev_spin_item1);
                    spinner1.setAdapter(adapterOne);
                }else if (Preferences.getServerUrl().equals(getResources().getString(R.string.XMYBrootServerUrl))){
                    DevListSpinAdapter adapterOne = new DevListSpinAdapter(deviceView.getContext(), XMYBUnits,R.layout.dev_spin_item2);
                    spinner1.setAdapter(adapterOne);
                }
            }else if (Preferences.getLevel().equals("1")|| Preferences.getLevel().equals("2")){
                DevListSpinAdapter adapterOne = new DevListSpinAdapter(deviceView.getContext(), Unit,R.layout.dev_spin_item1);
                spinner1.setAdapter(adapterOne);
            }
            Log.i("sysout", "array："+ XMYBUnits + HYXLUnits);
        }else {
            // Other companies get a one-entry list holding their own company name, with the item
            // layout chosen by the matching server URL.
            List<String> HYXLUnits = Arrays.asList(name);
            List<String> XMYBUnits = Arrays.asList(name);
            if (Preferences.getServerUrl().equals(getResources().getString(R.string.rootServerUrlList))){
                DevListSpinAdapter adapterOne = new DevListSpinAdapter(deviceView.getContext(), HYXLUnits,R.layout.dev_spin_item1);
                spinner1.setAdapter(adapterOne);
            }else if (Preferences.getServerUrl().equals(getResources().getString(R.string.XMYBrootServerUrl))){
                DevListSpinAdapter adapterOne = new DevListSpinAdapter(deviceView.getContext(), XMYBUnits,R.layout.dev_spin_item2);
                spinner1.setAdapter(adapterOne);
            }
            Log.i("sysout", "array："+ XMYBUnits + HYXLUnits);
        }
    }

//设备添加
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        //处理扫描结果
        if (requestCode == REQUEST_CODE_SCAN && data != null) {

            // Handled only for the scan request code with non-null data; resultCode is not
            // checked. The scanned text becomes serial_number and is checked for duplicates on the
            // server, with the reply going to code 19.
            String content = data.getStringExtra("codedContent");
            Log.i("scanCode", "扫描结果为：" + content);
            serial_number=content;
            MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
                        paramList.add(new BasicNameValuePair("serial_number",serial_number));
                        resultDto2 =ServerMain.selectSerialNumb("get","/app/device/selectSerialNumb",paramList);
                        Log.i("sysout", "设备查重结果："+ resultDto2);
                        handler.sendEmptyMessage(19);
                    }catch (Exception e){
                        handler.sendEmptyMessage(-1);
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Offers the 13 addable types (every entry except all devices) and maps the chosen label to
     * the same product codes as Spinner2ClickListener. It stores that code in productName and
     * starts addPost.
     */
    public void selectDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setTitle("请选择添加的设备类型");
        final String[] deviceName = {"物联网关", "烟雾感应器", "温度感应器", "压力传感器", "燃气传感器", "CO传感器",
                "门磁传感器", "手动报警器", "水浸传感器", "用电安全设备", "开关", "液位传感器","网络摄像机"};
        //    设置一个下拉的列表选择项
        builder.setItems(deviceName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Toast.makeText(MainActivity.instance,deviceName[which], Toast.LENGTH_SHORT).show();
                String value=deviceName[which];
                if (value.equals("物联网关")){
                    productName="gateway";
                }else if (value.equals("烟雾感应器")){
                    productName="smoke";
                }else if (value.equals("温度感应器")){
                    productName="fire";
                }else if (value.equals("压力传感器")){
                    productName="pressure";
                }else if (value.equals("燃气传感器")){
                    productName="gas";
                }else if (value.equals("CO传感器")){
                    productName="co";
                }else if (value.equals("门磁传感器")){
                    productName="door";
                }else if (value.equals("手动报警器")){
                    productName="hand";
                }else if (value.equals("水浸传感器")){
                    productName="water";
                }else if (value.equals("液位传感器")){
                    productName="waterLevel";
                }else if (value.equals("开关")){
                    productName="onOff";
                }else if (value.equals("用电安全设备")){
                    productName="electric";
                }else if (value.equals("网络摄像机")){
                    productName="video";
                }
                addPost();
            }

        });
        builder.show();
    }
//添加设备post()
    public void addPost(){
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
                    // The id joins the serial with the current time in milliseconds; for example,
                    // serial ABC at 12345 ms gives ABC12345.
                    String ID=serial_number+System.currentTimeMillis();
                    String buildName=Preferences.getBuild();
                    String buildId=Preferences.getBuildId();
                    String AreaId=Preferences.getAreaId();
                    // create_by is the stored company name followed directly by the user name,
                    // with no separator.
                    String create_by=Preferences.getCompany()+Preferences.getUserName();
                    paramList.add(new BasicNameValuePair("id",ID));
                    paramList.add(new BasicNameValuePair("serial_number",serial_number));
                    paramList.add(new BasicNameValuePair("model_number",null));
                    paramList.add(new BasicNameValuePair("product_name",productName));
                    paramList.add(new BasicNameValuePair("sys_type","1"));
                    // Building and area come from the ids saved by code 17; repair_company carries
                    // the stored building name.
                    paramList.add(new BasicNameValuePair("building",buildId));
                    paramList.add(new BasicNameValuePair("garrison_area",AreaId));
                    paramList.add(new BasicNameValuePair("repair_company",buildName));
                    paramList.add(new BasicNameValuePair("phone",null));
                    paramList.add(new BasicNameValuePair("create_by",create_by));
                    paramList.add(new BasicNameValuePair("del_flag",del_flag));
                    paramList.add(new BasicNameValuePair("sim_num",null));
                    paramList.add(new BasicNameValuePair("video_url",null));
                    paramList.add(new BasicNameValuePair("camera_type","1"));
                    paramList.add(new BasicNameValuePair("device_status",device_status));
                    paramList.add(new BasicNameValuePair("on_off",on_off));
                    // String concatenation turns the null literal into the text null, so remarks
                    // is that text followed by create_date.
                    paramList.add(new BasicNameValuePair("remarks",null+ create_date));

                    // The reply goes to code 20, which shows the server message.
                    resultDto =ServerMain.addDevice("post","/app/device/addDevice",paramList);
                    Log.i("sysout", "添加设备结果："+ resultDto+create_date);

                    handler.sendEmptyMessage(20);
                }catch (Exception e){
                    handler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            }
        });
    }
    private void methodRequiresPermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With write-storage permission, the update downloads now. Otherwise permission is
        // requested with code 10086, which onPermissionsGranted checks before downloading, and a
        // check 5 seconds later reports whether the permission is held.
        if (EasyPermissions.hasPermissions(MainActivity.instance, perms)) {
            // 已经拥有则执行相应的操作

            new DownloadInstaller(MainActivity.instance, getResources().getString(R.string.ApkDownloadUrl), newVersion).start();

        } else {
            EasyPermissions.requestPermissions(MainActivity.instance, "App 升级需要储存权限",
                    10086, perms);

            /* 延时5秒后再次检查权限并提示（授予后由 onPermissionsGranted 下载并安装） */
            handler.postDelayed(new Runnable() {
                public void run() {
                    methodRequiresPermission2();
                }
            }, 5000);
        }
    }

    private void methodRequiresPermission2() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only reports the permission state; the download itself happens in onPermissionsGranted.
        if (EasyPermissions.hasPermissions(MainActivity.instance, perms)) {
            Toast.makeText(Cache.getContext().getApplicationContext(), "已授予安装权限", Toast.LENGTH_SHORT)
                    .show();

        } else {
            Toast.makeText(Cache.getContext().getApplicationContext(), "未授予安装权限", Toast.LENGTH_SHORT)
                    .show();

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Matches the code used in methodRequiresPermission, so grants from other requests are
        // ignored.
        if (requestCode == 10086) { // 用户授予存储权限后下载并安装
            new DownloadInstaller(MainActivity.instance, getResources().getString(R.string.ApkDownloadUrl), newVersion).start();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Opens the download URL in another app from a pool thread, then stores newVersion as the
     * local version, so code 17 stops prompting for that version.
     */
    void AppUpdate() {
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.ApkDownloadUrl)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                   Preferences.saveLocalVersion(newVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Load-more callbacks. Refresh only reports success. Load-more raises pageNo and sets
     * isLoadMore, then reports the refresh finished at once without requesting data. The higher
     * pageNo is used by the next initData or search, and the case handling that reply calls
     * loadmoreFinish.
     */
    public class Listener implements LoadMoreLayout.OnRefreshListener {

        @Override
        public void onRefresh(LoadMoreLayout pullToRefreshLayout) {
            // 下拉刷新操作
            loadMoreLayout = pullToRefreshLayout;
            loadMoreLayout.refreshFinish(LoadMoreLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(LoadMoreLayout pullToRefreshLayout) {
            // 加载操作
            loadMoreLayout = pullToRefreshLayout;
                    // Each load-more moves to the next page; code 15 steps back by one if that
                    // page comes back empty.
                    pageNo++;
                    isLoadMore = !isLoadMore;
                    loadMoreLayout.refreshFinish(LoadMoreLayout.SUCCEED);
        }
    }
}
