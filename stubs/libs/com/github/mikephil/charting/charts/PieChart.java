// Stand-in for MPAndroidChart's PieChart (not served by any registry here): keeps the data, legend, description and
// centre text it is given and draws an arc per slice, the slice labels (and values if asked), the hole and centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.*;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f, holeRadius = 50f, centerTextSize = 12f;
    private boolean drawHole = true;
    private CharSequence centerText = "";

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setEntryLabelColor(int color) { entryLabelColor = color; }
    public void setEntryLabelTextSize(float dp) { entryLabelTextSize = dp; }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public void setHoleRadius(float percent) { holeRadius = percent; }
    /**
     * Ignored in this stub, while MPAndroidChart draws a translucent ring of this radius around
     * the hole.
     */
    public void setTransparentCircleRadius(float percent) { }
    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }
    public CharSequence getCenterText() { return centerText; }
    public void setCenterTextSize(float dp) { centerTextSize = dp; }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            String l = set.getEntryForIndex(i).getLabel();
            labels.add(l == null ? "" : l);
            colors.add(set.getColor(i));
        }
    }

    @Override
    protected void drawChart(Canvas c) {
        PieDataSet set = mData.getDataSet();
        float legend = legendHeight(), h = getHeight() - legend, total = 0, angle = 270f;
        float radius = Math.max(1f, Math.min(getWidth(), h) / 2f - dp(8f)), cx = getWidth() / 2f;
        float cy = (getLegend().getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? legend : 0f) + h / 2f;
        for (int i = 0; i < set.getEntryCount(); i++) total += Math.abs(set.getEntryForIndex(i).getValue());
        if (total <= 0) return;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
            mPaint.setColor(set.getColor(i));
            c.drawArc(oval, angle + set.getSliceSpace() / 2, Math.max(0f, sweep - set.getSliceSpace()), true, mPaint);
            angle += sweep;
        }
        if (drawHole) {
            mPaint.setColor(Color.WHITE);
            c.drawCircle(cx, cy, radius * holeRadius / 100f, mPaint);
        }
        float labelAt = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.65f;
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            angle += sweep;
            if (e.getLabel() != null) {
                mPaint.setColor(entryLabelColor);
                mPaint.setTextSize(dp(entryLabelTextSize));
                centred(c, e.getLabel(), cx + (float) Math.cos(mid) * labelAt, cy + (float) Math.sin(mid) * labelAt);
            }
            if (set.isDrawValuesEnabled()) {
                float at = outside ? radius * 1.1f : labelAt;
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextSize(dp(set.getValueTextSize()));
                // Values are formatted by formatValue here rather than by the data's value
                // formatter, which MPAndroidChart uses for pie values.
                centred(c, formatValue(e.getValue()), cx + (float) Math.cos(mid) * at, cy + (float) Math.sin(mid) * at + (outside ? 0f : mPaint.getTextSize()));
            }
        }
        if (drawHole && centerText.length() > 0) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(dp(centerTextSize));
            centred(c, centerText.toString(), cx, cy + mPaint.getTextSize() / 3);
        }
    }

    private void centred(Canvas c, String text, float x, float y) { c.drawText(text, x - mPaint.measureText(text) / 2, y, mPaint); }
}
