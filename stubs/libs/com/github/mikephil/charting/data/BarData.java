// Stand-in for MPAndroidChart's BarData (not served by any registry here): the bar series, bar width and grouping.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) { super(dataSets); }

    public void setBarWidth(float width) { barWidth = width; }
    public float getBarWidth() { return barWidth; }

    /**
     * Puts the i-th bars of all sets side by side: group i spans
     * [fromX + i*w, fromX + (i+1)*w) with w = sets*(barWidth+barSpace)+groupSpace,
     * and each bar's x becomes its centre inside the group.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // No check here; MPAndroidChart throws when fewer than two sets are grouped.
        int sets = dataSets.size(), max = 0;
        for (IBarDataSet s : dataSets) max = Math.max(max, s.getEntryCount());
        float groupWidth = sets * (barWidth + barSpace) + groupSpace;
        for (int i = 0; i < max; i++) {
            for (int j = 0; j < sets; j++) {
                IBarDataSet s = dataSets.get(j);
                if (i < s.getEntryCount()) s.getEntryForIndex(i).setX(fromX + i * groupWidth
                        + groupSpace / 2 + j * (barWidth + barSpace) + barSpace / 2 + barWidth / 2);
            }
        }
    }
}
