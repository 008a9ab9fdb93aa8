/*
 * Fills a device-status dashboard screen with randomly generated or fixed sample numbers: a bar
 * chart of alert counts per device type, one ring chart per device type split into three states, a
 * two-slice alert ring, a gauge and an alert list. onCreateView inflates the layout, and init
 * binds the views, sets up pull-to-refresh and the bar chart, then runs initData and initPieChart.
 * A pull waits 1.5 s on a pool thread and then posts message 1 to refreshHandler, which rebuilds
 * both chart sets and hides the spinner. colorsList is shared: showBarChart fills it and both
 * ring-chart methods read its indices 1–3, so the bar chart must be built before any ring chart.
 */
package com.zaltatro.smartcity.fragment.deviceSpecial;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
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
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zaltatro.smartcity.Cache;
import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.adapter.TodayAlertSmallAdapter;
import com.zaltatro.smartcity.entity.DeviceHistorySmallAlert;
import com.zaltatro.smartcity.ui.dashboard.DashboardView5;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * <p>
 *
 * 专情设备 - 首页
 */

public class Home extends Fragment {
    /**
     * Ring charts for the eleven device types, bound in init and filled by initPieChart through
     * showRingPieChart, each with its own description text.
     */
    private PieChart pieChartCo,pieChartMinci,picChartYongdian, picChartWengan,picChartRanqi,picChartWangguan,picChartYali,picChartShoubao,picChartYanwu,picChartShijin,picChartWangluo ;
    /**
     * Two-slice ring for today's versus past alerts, drawn by showRingPieChartGaojing rather than
     * showRingPieChart.
     */
    private PieChart picChartTodaypolice;
    private SwipeRefreshLayout swipeJxHome;
    /**
     * Bar chart of alert counts per device type; it is bound and styled in initPoliceInfoChart and
     * given data in showBarChart.
     */
    private BarChart policeChart;
    private ListView listView;
    /**
     * Created once, on the first initPieChart, over the same list instance, so later runs only
     * notify it instead of building a new adapter.
     */
    private TodayAlertSmallAdapter todayAlertSmallAdapter;
    private DashboardView5 mDashboardView;
    /**
     * Hex colour strings: index 0 colours the bars and indices 1–3 colour the ring slices;
     * showBarChart adds them, so the ring methods need showBarChart to have run first.
     */
    private List<String> colorsList = new ArrayList<>();
    /**
     * Rows shown by todayAlertSmallAdapter; initPieChart clears it in place so the adapter keeps
     * pointing at this same object.
     */
    private List<DeviceHistorySmallAlert> list = new ArrayList<>();
    /**
     * Takes no arguments and stores no Bundle, so every instance starts from the same empty state.
     */
    public static Fragment newInstance() {
        Home fragment = new Home();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_jx_home, container, false);
        init(rootView);
        return rootView;
    }

    /**
     * Call order matters: initPoliceInfoChart must assign policeChart before initData reaches
     * showBarChart, and showBarChart must fill colorsList before initPieChart reads it.
     */
    void init(View view) {
        swipeJxHome = (SwipeRefreshLayout) view.findViewById(R.id.swipe_jx_home);
        pieChartCo = (PieChart) view.findViewById(R.id.pic_chart_co);
        pieChartMinci = (PieChart) view.findViewById(R.id.pic_chart_minci);
        picChartYongdian = (PieChart) view.findViewById(R.id.pic_chart_yongdian);
        picChartWengan = (PieChart) view.findViewById(R.id.pic_chart_wengan);
        picChartRanqi = (PieChart) view.findViewById(R.id.pic_chart_ranqi);
        picChartWangguan = (PieChart) view.findViewById(R.id.pic_chart_wangguan);
        picChartYali = (PieChart) view.findViewById(R.id.pic_chart_yali);
        picChartShoubao = (PieChart) view.findViewById(R.id.pic_chart_shoubao);
        picChartYanwu = (PieChart) view.findViewById(R.id.pic_chart_yanwu);
        picChartShijin = (PieChart) view.findViewById(R.id.pic_chart_shuijin);
        picChartWangluo = (PieChart) view.findViewById(R.id.pic_chart_wangluo);
        picChartTodaypolice = (PieChart) view.findViewById(R.id.pic_chart_todaypolice);
        mDashboardView = (DashboardView5) view.findViewById(R.id.dashboard);
        listView = (ListView) view.findViewById(R.id.listview);
        swipeJxHome.setColorSchemeResources(R.color.mainColorBlue);
        swipeJxHome.setSize(SwipeRefreshLayout.LARGE);
        // The spinner scales in while moving from 100 px above the top to 80 px below it.
        swipeJxHome.setProgressViewOffset(true, -100, 80);
        // A pull only starts a background wait; the charts are rebuilt later in refreshHandler,
        // which also stops the spinner.
        swipeJxHome.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //子线程中执行耗时操作
                MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The wait runs on a pool thread so the UI stays responsive; if it is
                        // interrupted, the trace is printed and the refresh message is still sent.
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The views cannot be touched from this pool thread, so message 1 passes
                        // the work to refreshHandler.
                        refreshHandler.sendEmptyMessage(1);
                    }
                });
            }
        });
        // Must run before initData, because showBarChart calls methods on policeChart and would
        // fail while it is still null.
        initPoliceInfoChart(view);
        initData();
        initPieChart();
    }

    /**
     * Built with no Looper argument, so messages run on the looper of the thread that creates the
     * fragment, which is where the views are updated.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled; any other message code is ignored and the spinner keeps
            // showing.
            if (msg.what == 1) {
                initData();
                initPieChart();
                // Clears the spinner only after both chart sets are rebuilt, so it stays visible
                // until new data is drawn.
                swipeJxHome.setRefreshing(false);
            }
        }
    };

    /**
     * Sets only the look of the chart (white background, no borders, shadows, description or
     * legend); the data and axis setup come later from showBarChart.
     */
    private void initPoliceInfoChart(View view) {
        policeChart = (BarChart) view.findViewById(R.id.police_chart);
        policeChart.setBackgroundColor(Color.parseColor("#ffffff"));
        policeChart.setDrawGridBackground(false);
        policeChart.setDrawBarShadow(false);
        policeChart.setHighlightFullBarEnabled(false);
        policeChart.setDrawBorders(false);
        Description description = new Description();
        description.setEnabled(false);
        policeChart.setDescription(description);
        // Only the left axis is shown; showBarChart still styles the right axis, but it stays
        // hidden.
        policeChart.getAxisRight().setEnabled(false);
        Legend legend = policeChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * <p>
     *
     *  模拟数据
     */
     void initData() {
        //柱状图 - 各类设备告警数
        List<String> xValues = new ArrayList<>();
        // Holds one bar height for each name in xValues, in the same order, with the list index
        // used as the bar's x position.
        List<Float> dataLists = new ArrayList<>();
        xValues.add("CO传感器");
        xValues.add("门磁传感器");
        xValues.add("用电安全报警器");
        xValues.add("温感火灾探测报警器");
        xValues.add("燃气传感器");
        xValues.add("网关");
        xValues.add("手报");
        xValues.add("开关");
        xValues.add("压力传感器");
        xValues.add("烟雾探测报警器");
        xValues.add("网络摄像机");
        xValues.add("水浸传感器");

        // Makes exactly 12 values, matching the 12 names above; if a name is added or removed,
        // this count must change too.
        for (int j = 0; j < 12; j++) {
            // nextInt(100) gives an integer from 0 to 99, which is widened to a float such as
            // 42.0.
            float val = Integer.valueOf(new Random().nextInt(100));
            dataLists.add(val);
        }
        showBarChart(xValues, dataLists);
    }
    /**
     * show bar chart
     *
     */
    public void showBarChart(List<String> xValues, List<Float> dataLists) {
        // Clears the old data and highlights so a refresh replaces the bars rather than adding to
        // them.
        policeChart.clear();
        // Adds four colours on each call; only indices 0–3 are ever read, so later calls leave the
        // colours in use unchanged.
        colorsList.add("#009394");
        colorsList.add("#1980C0");
        colorsList.add("#D4B42E");
        colorsList.add("#9B4240");
        List<IBarDataSet> dataSets = new ArrayList<>();
        List<BarEntry> entries = new ArrayList<>();
        // Bar i sits at x = i, so index 3 is drawn above the label xValues.get(3).
        for (int i = 0; i < dataLists.size(); i++) {
            entries.add(new BarEntry(i, dataLists.get(i)));
        }
        BarDataSet barDataSet = new BarDataSet(entries, "");
        barDataSet.setColor(Color.parseColor(colorsList.get(0)));
        dataSets.add(barDataSet);
        XAxis xAxis = policeChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(45f);
        xAxis.setCenterAxisLabels(false);
        YAxis leftAxis = policeChart.getAxisLeft();
        YAxis rightAxis = policeChart.getAxisRight();
        xAxis.setDrawAxisLine(false);
        leftAxis.setDrawAxisLine(false);
        rightAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // The axis runs up to x = 12 for 12 names, which leaves room for the last bar at x = 11
        // and its 0.9 width.
        xAxis.setAxisMaximum(xValues.size());
        xAxis.setCenterAxisLabels(false);

        rightAxis.enableGridDashedLine(10f, 10f, 0f);
        // The formatter turns an axis position back into a device name by its index, so the names
        // line up with the bar x positions.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Positions outside 0 to size−1, such as 12 at the axis maximum, get an empty
                // label instead of an out-of-range index.
                if ((int) value >= 0 && (int) value < xValues.size()) {
                    return xValues.get((int) value);
                } else {
                    return "";
                }
            }
        });
        // Asks for 11 labels across the axis, one fewer than the number of names.
        xAxis.setLabelCount(xValues.size() - 1);
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        // With bars one unit apart, a 0.9 width leaves a 0.1 gap between neighbouring bars.
        data.setBarWidth(0.9f);
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                // Draws the raw float, so a count of 42 shows as "42.0".
                return value + "";
            }
        });
        // The chart is told its data changed right after setData so it recalculates before it is
        // drawn.
        policeChart.setData(data);
        policeChart.notifyDataSetChanged();
    }

    /**
     * <p>
     * 有洞饼图
     */
    private void initPieChart() {
        //CO
        List<PieEntry> yvalsCo = new ArrayList<>();
        // Each random count feeds both the slice size and its label, so the label "在线 57.0"
        // matches a slice of size 57.
        float paiduimCo = Integer.valueOf(new Random().nextInt(100));
        yvalsCo.add(new PieEntry(paiduimCo, "在线 " + paiduimCo));
        paiduimCo = Integer.valueOf(new Random().nextInt(100));
        yvalsCo.add(new PieEntry(paiduimCo, "离线 " + paiduimCo));
        paiduimCo = Integer.valueOf(new Random().nextInt(100));
        yvalsCo.add(new PieEntry(paiduimCo, "故障 " + paiduimCo));
        // The centre percentage is a separate random 0–99 and is not worked out from the three
        // slices.
        showRingPieChart(yvalsCo, pieChartCo,new Random().nextInt(100),"CO传感器");

        //门磁
        List<PieEntry> yvalsMinci = new ArrayList<>();
        float paiduimMinci = Integer.valueOf(new Random().nextInt(100));
        yvalsMinci.add(new PieEntry(paiduimMinci, "在线 " + paiduimMinci));
        paiduimMinci = Integer.valueOf(new Random().nextInt(100));
        yvalsMinci.add(new PieEntry(paiduimMinci, "离线 " + paiduimMinci));
        paiduimMinci = Integer.valueOf(new Random().nextInt(100));
        yvalsMinci.add(new PieEntry(paiduimMinci, "故障 " + paiduimMinci));
        showRingPieChart(yvalsMinci, pieChartMinci, new Random().nextInt(100),"门磁传感器");

        //用电安全
        List<PieEntry> yvalsYongdian = new ArrayList<>();
        float paiduimYongdian = Integer.valueOf(new Random().nextInt(100));
        yvalsYongdian.add(new PieEntry(paiduimYongdian, "在线 " + paiduimYongdian));
        paiduimYongdian = Integer.valueOf(new Random().nextInt(100));
        yvalsYongdian.add(new PieEntry(paiduimYongdian, "离线 " + paiduimYongdian));
        paiduimYongdian = Integer.valueOf(new Random().nextInt(100));
        yvalsYongdian.add(new PieEntry(paiduimYongdian, "故障 " + paiduimYongdian));
        showRingPieChart(yvalsYongdian, picChartYongdian, new Random().nextInt(100),"用电安全报警器");

        //温感
        List<PieEntry> yvalsWengan = new ArrayList<>();
        float paiduimWengan = Integer.valueOf(new Random().nextInt(100));
        yvalsWengan.add(new PieEntry(paiduimWengan, "在线 " + paiduimWengan));
        paiduimWengan = Integer.valueOf(new Random().nextInt(100));
        yvalsWengan.add(new PieEntry(paiduimWengan, "离线 " + paiduimWengan));
        paiduimWengan = Integer.valueOf(new Random().nextInt(100));
        yvalsWengan.add(new PieEntry(paiduimWengan, "故障 " + paiduimWengan));
        showRingPieChart(yvalsWengan, picChartWengan, new Random().nextInt(100),"温感火灾探测报警器");

        //燃气
        List<PieEntry> yvalsRanqi = new ArrayList<>();
        // Fixed sizes 30, 10 and 1 give slice shares of about 73%, 24% and 2%; integer
        // concatenation gives labels without ".0", such as "在线 30".
        yvalsRanqi.add(new PieEntry(30, "在线 " + 30));
        yvalsRanqi.add(new PieEntry(10, "离线 " + 10));
        yvalsRanqi.add(new PieEntry(1, "故障 " + 1));
        // The 99 only sets the centre text "正常:99%" and does not depend on the slice sizes.
        showRingPieChart(yvalsRanqi, picChartRanqi,99,"燃气传感器");

        //网关
        List<PieEntry> yvalsWangguan = new ArrayList<>();
        yvalsWangguan.add(new PieEntry(3, "在线 " + 3));
        yvalsWangguan.add(new PieEntry(1, "离线 " + 1));
        yvalsWangguan.add(new PieEntry(1, "故障 " + 1));
        showRingPieChart(yvalsWangguan, picChartWangguan,99,"网关");

        //手报
        List<PieEntry> yvalsShoubao = new ArrayList<>();
        yvalsShoubao.add(new PieEntry(3, "在线 " + 3));
        yvalsShoubao.add(new PieEntry(1, "离线 " + 1));
        yvalsShoubao.add(new PieEntry(1, "故障 " + 1));
        showRingPieChart(yvalsShoubao, picChartShoubao,99,"手报");

        //压力传感器
        List<PieEntry> yvalsYali = new ArrayList<>();
        yvalsYali.add(new PieEntry(3, "在线 " + 3));
        // Zero-sized entries take up no arc, so this ring shows one full slice for the value 3.
        yvalsYali.add(new PieEntry(0, "离线 " + 0));
        yvalsYali.add(new PieEntry(0, "故障 " + 0));
        showRingPieChart(yvalsYali, picChartYali,100,"压力传感器");

        //烟雾探测器
        List<PieEntry> yvalsYanwu = new ArrayList<>();
        yvalsYanwu.add(new PieEntry(3, "在线 " + 3));
        yvalsYanwu.add(new PieEntry(1, "离线 " + 1));
        yvalsYanwu.add(new PieEntry(1, "故障 " + 1));
        showRingPieChart(yvalsYanwu, picChartYanwu,80,"烟雾探测报警器");

        //网络摄像机
        List<PieEntry> yvalsWangluo = new ArrayList<>();
        yvalsWangluo.add(new PieEntry(3, "在线 " + 3));
        yvalsWangluo.add(new PieEntry(1, "离线 " + 1));
        yvalsWangluo.add(new PieEntry(1, "故障 " + 1));
        showRingPieChart(yvalsWangluo, picChartWangluo,80,"网络摄像机");

        //水浸传感器
        List<PieEntry> yvalsShijin = new ArrayList<>();
        yvalsShijin.add(new PieEntry(3, "在线 " + 3));
        yvalsShijin.add(new PieEntry(1, "离线 " + 1));
        yvalsShijin.add(new PieEntry(1, "故障 " + 1));
        showRingPieChart(yvalsShijin, picChartShijin,80,"水浸传感器");

        //告警
        List<PieEntry> yvalsGaojing = new ArrayList<>();
        // The two random counts decide the split between today's and past alerts, for example 20
        // and 60 give 25% and 75%.
        float paiduimGaojing = Integer.valueOf(new Random().nextInt(100));
        yvalsGaojing.add(new PieEntry(paiduimGaojing, "今日告警 " + paiduimGaojing));
        float paidiumGaojing2 = Integer.valueOf(new Random().nextInt(100));
        yvalsGaojing.add(new PieEntry(paidiumGaojing2, "历史告警 " + paidiumGaojing2));
        // Only two entries, so only the first two of the three colours set there are used.
        showRingPieChartGaojing(yvalsGaojing, picChartTodaypolice);


        //仪表盘百分比
        mDashboardView.setRealTimeValue(new Random().nextInt(100),"");

        // The list is emptied and nothing is added afterwards, so the adapter is bound or notified
        // over an empty list.
        list.clear();
        // The null check makes the adapter be created and bound only once; on a refresh the
        // existing adapter is simply told the list changed.
        if (todayAlertSmallAdapter == null) {
            todayAlertSmallAdapter = new TodayAlertSmallAdapter(Cache.getContext(), list);
            listView.setAdapter(todayAlertSmallAdapter);
        } else {
            todayAlertSmallAdapter.notifyDataSetChanged();
        }

    }

    /**
     * <p>
     * 圆环饼图
     */
    public void showRingPieChart(List<PieEntry> yvals, PieChart pieChart, int normalValue,String desc) {
        // Clearing first means a refresh replaces the ring's data instead of drawing it over the
        // old rings.
        pieChart.clear();
        //数据和颜色
        List<Integer> colors = new ArrayList<>();
        // The three colours are given in order, so with three entries online, offline and fault
        // each get their own colour; this fails if colorsList has fewer than four items.
        colors.add(Color.parseColor(colorsList.get(1)));
        colors.add(Color.parseColor(colorsList.get(2)));
        colors.add(Color.parseColor(colorsList.get(3)));

        //设置饼图 扇形labels 颜色
        pieChart.setEntryLabelColor(Color.parseColor("#333333"));
        // Each ring names its device type in the chart description, because the legend is turned
        // off below.
        Description description = new Description();
        description.setText(desc);
        description.setTextSize(10);
        description.setTextColor(Color.parseColor("#777777"));
        pieChart.setDescription(description);
        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);
        pieChart.setEntryLabelTextSize(10f);
        //设置饼图中心是否显示为空心
        pieChart.setDrawHoleEnabled(true);
        //设置饼图空心半径
        pieChart.setHoleRadius(45f);
        //饼图中心透明圆圈半径
        pieChart.setTransparentCircleRadius(45f);
        //饼图中心显示文本
        pieChart.setCenterText("正常:" + normalValue + "%");
        //饼图中心文本大小
        pieChart.setCenterTextSize(10f);

        //以数据源，数据集名称相关
        PieDataSet dataset = new PieDataSet(yvals,"");
        //设置圆环颜色
        dataset.setColors(colors);
        //是否显示饼图上面的值，false的话，饼图上只显示扇形labels
        dataset.setDrawValues(false);

        // These value-text and value-line settings only matter if setDrawValues is turned back on;
        // with it off, only the entry labels are drawn.
        dataset.setValueTextSize(5f);
        dataset.setFormSize(6f);
        //饼图上面的值得颜色
        dataset.setValueTextColor(Color.parseColor("#777777"));
        dataset.setValueTypeface(Typeface.DEFAULT_BOLD);

        dataset.setValueLinePart1Length(.4f);
        dataset.setValueLinePart2Length(.4f);
        dataset.setValueLinePart1OffsetPercentage(25.f);
        dataset.setValueLineColor(Color.parseColor("#a1a1a1"));
        //数值显示在扇形外
        dataset.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        //圆环间距
        dataset.setSliceSpace(0f);
        // A selected slice moves out by 8 units from the centre.
        dataset.setSelectionShift(8f);

        //设置数据
        PieData pieData = new PieData(dataset);
        // Setting the data and then notifyDataSetChanged makes the chart recalculate its angles
        // from the new entries.
        pieChart.setData(pieData);
        pieChart.notifyDataSetChanged();
    }

    /**
     * <p>
     * 告警专用
     */
    public void showRingPieChartGaojing(List<PieEntry> yvals, PieChart pieChart) {
        // Follows the same steps as showRingPieChart, but shows no description text and no centre
        // text.
        pieChart.clear();
        //数据和颜色
        List<Integer> colors = new ArrayList<>();
        // Reads colorsList at indices 1–3 just like showRingPieChart, so the bar chart must be
        // built first here as well.
        colors.add(Color.parseColor(colorsList.get(1)));
        colors.add(Color.parseColor(colorsList.get(2)));
        colors.add(Color.parseColor(colorsList.get(3)));

        //设置饼图 扇形labels 颜色
        pieChart.setEntryLabelColor(Color.parseColor("#333333"));
        Description description = new Description();
        // The description is kept but set to empty text, so no caption appears under this ring.
        description.setText("");
        description.setTextSize(10);
        description.setTextColor(Color.parseColor("#777777"));
        pieChart.setDescription(description);
        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);
        pieChart.setEntryLabelTextSize(10f);
        //设置饼图中心是否显示为空心
        pieChart.setDrawHoleEnabled(true);
        //设置饼图空心半径
        pieChart.setHoleRadius(45f);
        //饼图中心透明圆圈半径
        pieChart.setTransparentCircleRadius(45f);
        //饼图中心显示文本
        pieChart.setCenterText("");
        //饼图中心文本大小
        pieChart.setCenterTextSize(10f);

        //以数据源，数据集名称相关
        PieDataSet dataset = new PieDataSet(yvals, "");
        //设置圆环颜色
        dataset.setColors(colors);
        //是否显示饼图上面的值，false的话，饼图上只显示扇形labels
        dataset.setDrawValues(false);

        dataset.setValueTextSize(5f);
        dataset.setFormSize(6f);
        //饼图上面的值得颜色
        dataset.setValueTextColor(Color.RED);
        dataset.setValueTypeface(Typeface.DEFAULT_BOLD);

        dataset.setValueLinePart1Length(.4f);
        dataset.setValueLinePart2Length(.4f);
        dataset.setValueLinePart1OffsetPercentage(25.f);
        dataset.setValueLineColor(Color.parseColor("#a1a1a1"));
        //数值显示在扇形外
        dataset.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        //圆环间距
        dataset.setSliceSpace(0f);
        // All other slice settings match the device rings, so the alert ring looks the same apart
        // from its text.
        dataset.setSelectionShift(8f);

        //设置数据
        PieData pieData = new PieData(dataset);
        pieChart.setData(pieData);
        pieChart.notifyDataSetChanged();
    }
}
