// Stand-in for MPAndroidChart's AxisBase (not served by any registry here): what an axis draws, its range and label formatter.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;
    private int labelCount = 6, gridColor = Color.GRAY;
    private boolean drawAxisLine = true, drawGridLines = true, centerAxisLabels;
    private Float customMin, customMax;
    private float axisMinimum, axisMaximum;

    public void setValueFormatter(IAxisValueFormatter f) { valueFormatter = f; }
    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }
    public void setLabelCount(int count) { labelCount = count; }
    public int getLabelCount() { return labelCount; }
    public void setCenterAxisLabels(boolean center) { centerAxisLabels = center; }
    public boolean isCenterAxisLabelsEnabled() { return centerAxisLabels; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setGridColor(int color) { gridColor = color; }
    public int getGridColor() { return gridColor; }
    /** Grid lines are drawn solid by the stand-in. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { }
    public void setAxisMinimum(float min) { customMin = min; }
    public void setAxisMaximum(float max) { customMax = max; }
    public float getAxisMinimum() { return axisMinimum; }
    public float getAxisMaximum() { return axisMaximum; }

    /** Sets the drawn range from the data's range, unless a minimum or maximum was given. */
    public void calculate(float dataMin, float dataMax) {
        axisMinimum = customMin != null ? customMin : dataMin;
        axisMaximum = customMax != null ? customMax : dataMax;
        if (axisMaximum <= axisMinimum) axisMaximum = axisMinimum + 1f;
    }

    /** The formatter's text for a value, or the value without needless decimals. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value, this);
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(Math.round(value * 10) / 10f);
    }
}
