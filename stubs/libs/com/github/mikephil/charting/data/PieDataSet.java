// Stand-in for MPAndroidChart's PieDataSet (not served by any registry here): the slices, and whether and how their
// values are written (the value-line settings are accepted and ignored).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    /**
     * Only OUTSIDE_SLICE exists here and the position starts null; MPAndroidChart also has
     * INSIDE_SLICE, its default.
     */
    public enum ValuePosition { OUTSIDE_SLICE }

    private boolean drawValues = true;
    private float valueTextSize = 13f, sliceSpace;
    private int valueTextColor = Color.BLACK;
    private ValuePosition yValuePosition;

    public PieDataSet(List<PieEntry> entries, String label) { super(entries, label); }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public boolean isDrawValuesEnabled() { return drawValues; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public float getValueTextSize() { return valueTextSize; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public int getValueTextColor() { return valueTextColor; }
    public void setYValuePosition(ValuePosition p) { yValuePosition = p; }
    public ValuePosition getYValuePosition() { return yValuePosition; }
    public void setSliceSpace(float degrees) { sliceSpace = degrees; }
    public float getSliceSpace() { return sliceSpace; }
    /**
     * These setters store nothing here, unlike MPAndroidChart's, which keep their values.
     */
    public void setValueTypeface(Typeface tf) { }
    public void setFormSize(float size) { }
    public void setSelectionShift(float shift) { }
    public void setValueLinePart1Length(float v) { }
    public void setValueLinePart2Length(float v) { }
    public void setValueLinePart1OffsetPercentage(float v) { }
    public void setValueLineColor(int color) { }
}
