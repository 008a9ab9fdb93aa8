/*
 * Wraps one PieChart and replaces all its data with a single data set built from the given entries
 * and colours, then redraws it.
 */
package com.zaltatro.smartcity.ui;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/** 饼图显示。 */
public class PieChartManagger {

    private final PieChart pieChart;

    public PieChartManagger(PieChart pieChart) {
        this.pieChart = pieChart;
    }

    /** 实心饼图，每块使用 colors 中对应的颜色。 */
    public void showSolidPieChart(List<PieEntry> entries, List<Integer> colors) {
        PieDataSet dataSet = new PieDataSet(entries, "");
        // Colours are matched to slices by index, and MPAndroidChart cycles the list when there
        // are fewer colours than entries.
        dataSet.setColors(colors);
        pieChart.setData(new PieData(dataSet));
        pieChart.invalidate();
    }
}
