/*
 * Shows a device detail screen with two line charts, one for pressure and one for temperature,
 * each filled with five random values from 0 to 99. onCreate inflates the layout, wires the back
 * button, and then builds the pressure chart before the temperature chart. That order matters
 * because only the pressure setup fills the shared xVal map of x index to two-line label, and both
 * charts' formatters and label counts read it. The inner renderer draws each label's lines one
 * below the other, so the newline inside every label becomes a real line break on the axis.
 */
package com.zaltatro.smartcity.fragment.deviceSpecial;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.ui.MyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PressureDeviceDetailActivity extends MyActivity implements View.OnClickListener{

    private View back;
    private LineChart pressureHistoryLogs,temperatureHistoryLogs;
    /**
     * Maps x index 0 to 4 to its axis label. It is filled in initPressureHistoryLogsChart and read
     * by both charts' formatters when they draw, so the temperature chart shows the same labels.
     */
    private Map<Integer,String> xVal = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jx_pressuredevice_detail);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        initPressureHistoryLogsChart();
        initTemperatureHistoryLogsChart();
    }

    @Override
    public void onClick(View view) {
        // Only the back view is registered with this listener, so clicks from any other id do
        // nothing.
        if (view.getId()==R.id.back){
            finish();
        }
    }

    private void initPressureHistoryLogsChart(){
        int index =5;
        ArrayList<Entry> yVals1= new ArrayList<>();
        for (int i=0;i<index;i++){
            // A new Random is made for each value, and nextInt(100) gives 0 to 99 as the y value,
            // while the loop counter i becomes the x value 0 to 4.
            float val = Integer.valueOf(new Random().nextInt(100));
            yVals1.add(new Entry(i,val));
        }
        for (int i=0;i<index;i++){
            // Each label joins a time and a date with a newline, which CustomXAxisRenderer later
            // splits into two drawn lines.
            xVal.put(i,"12:12:2"+(i+1)+"\n2018/12/12");
        }
        pressureHistoryLogs = (LineChart)findViewById(R.id.pressure_history_logs);
        Description description = new Description();
        description.setText("mPa/s");
        pressureHistoryLogs.setDescription(description);
        LineDataSet dataSetA = new LineDataSet(yVals1,"压力");
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSetA);
        dataSetA.setColor(Color.parseColor("#C23531"));
        LineData data = new LineData(dataSets);
        pressureHistoryLogs.setNoDataText("暂无数据~~");
        pressureHistoryLogs.setTouchEnabled(true);
        pressureHistoryLogs.setDragEnabled(true);
        YAxis yAxis = pressureHistoryLogs.getAxisLeft();
        yAxis.setTextSize(8);
        // Pinning the minimum at zero makes the y range start at 0 rather than at the smallest
        // random value.
        yAxis.setAxisMinimum(0f);
        pressureHistoryLogs.getAxisRight().setEnabled(false);//禁用右侧的轴
        // This grid colour has zero alpha, so the vertical grid lines are drawn invisibly.
        pressureHistoryLogs.getXAxis().setGridColor(Color.parseColor("#00ffffff"));
        Legend legend = pressureHistoryLogs.getLegend();      //设置比例块
        legend.setEnabled(false);
        pressureHistoryLogs.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);//设置X轴在底部
        // Animates the x direction over 1000 ms and the y direction over 2000 ms.
        pressureHistoryLogs.animateXY(1000,2000);

        pressureHistoryLogs.setData(data);
// 获取x轴的标示
        XAxis xAxis = pressureHistoryLogs.getXAxis();
        // 倾斜角度
        xAxis.setLabelRotationAngle(45);
        xAxis.setTextSize(7F);
        pressureHistoryLogs.setExtraBottomOffset(14);//保证倾斜的角度的标示内容不被裁减。
        // The chart passes axis positions as floats, and the int cast truncates them, so 2.0
        // becomes key 2 and shows the third point's label.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // 按x值取对应的时间标签
                return xVal.get((int)value);
            }
        });
        // 设置lable的个数
        xAxis.setLabelCount(xVal.size()-1);

//替换XAxisRenderer，使标签按换行分行绘制
        pressureHistoryLogs.setXAxisRenderer(new CustomXAxisRenderer(pressureHistoryLogs.getViewPortHandler(), pressureHistoryLogs.getXAxis(),
                pressureHistoryLogs.getTransformer(YAxis.AxisDependency.LEFT)));

    }
    /**
     * Builds the temperature chart the same way as the pressure chart, with its own random data,
     * colour and unit. It does not fill xVal, so it depends on initPressureHistoryLogsChart having
     * run first.
     */
    private void initTemperatureHistoryLogsChart(){
        int index =5;
        ArrayList<Entry> yVals1= new ArrayList<>();
        for (int i=0;i<index;i++){
            float val = Integer.valueOf(new Random().nextInt(100));
            yVals1.add(new Entry(i,val));
        }

        temperatureHistoryLogs = (LineChart)findViewById(R.id.temperature_history_logs);
        Description description = new Description();
        description.setText("℃");
        temperatureHistoryLogs.setDescription(description);
        LineDataSet dataSetA = new LineDataSet(yVals1,"温度");
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSetA);
        dataSetA.setColor(Color.parseColor("#03E0F2"));
        LineData data = new LineData(dataSets);
        temperatureHistoryLogs.setNoDataText("暂无数据~~");
        temperatureHistoryLogs.setTouchEnabled(true);
        temperatureHistoryLogs.setDragEnabled(true);
        YAxis yAxis = temperatureHistoryLogs.getAxisLeft();
        yAxis.setTextSize(8);
        yAxis.setAxisMinimum(0f);
        temperatureHistoryLogs.getAxisRight().setEnabled(false);//禁用右侧的轴
        temperatureHistoryLogs.getXAxis().setGridColor(Color.parseColor("#00ffffff"));
        Legend legend = temperatureHistoryLogs.getLegend();      //设置比例块
        legend.setEnabled(false);
        temperatureHistoryLogs.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);//设置X轴在底部
        temperatureHistoryLogs.animateXY(1000,2000);

        temperatureHistoryLogs.setData(data);
// 获取x轴的标示
        XAxis xAxis = temperatureHistoryLogs.getXAxis();
        // 倾斜角度
        xAxis.setLabelRotationAngle(45);
        xAxis.setTextSize(7F);
        temperatureHistoryLogs.setExtraBottomOffset(14);//保证倾斜的角度的标示内容不被裁减。
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // 按x值取对应的时间标签
                return xVal.get((int)value);
            }
        });
        // 设置lable的个数
        xAxis.setLabelCount(xVal.size()-1);

//替换XAxisRenderer，使标签按换行分行绘制
        temperatureHistoryLogs.setXAxisRenderer(new CustomXAxisRenderer(temperatureHistoryLogs.getViewPortHandler(), temperatureHistoryLogs.getXAxis(),
                temperatureHistoryLogs.getTransformer(YAxis.AxisDependency.LEFT)));
    }

    /**
     * Overrides only how a single label is drawn, while the base renderer still computes where
     * each label goes and at what angle.
     */
    public class CustomXAxisRenderer extends XAxisRenderer {
        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }


        //按换行符拆分标签，逐行向下绘制
        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            // A label with no newline gives a one-element array and is drawn as a single line, as
            // before.
            String[] newStr =formattedLabel.split("\n") ;
            for (int st=0;st<newStr.length;st++){
                float vOffset = st *mAxisLabelPaint.getTextSize();
                Utils.drawXAxisValue(c, newStr[st], x, y + vOffset, mAxisLabelPaint, anchor, angleDegrees);
            }
        }
    }
}
