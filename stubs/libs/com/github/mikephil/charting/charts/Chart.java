// Stand-in for MPAndroidChart's Chart (not served by any registry here): the View base of the charts; keeps the data,
// description and legend it is given and draws the no-data text, the legend (one row) and the description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(T data) { mData = data; invalidate(); }
    public T getData() { return mData; }
    public void clear() { mData = null; invalidate(); }
    /**
     * Only redraws in this stub. MPAndroidChart instead recalculates ranges and offsets from the
     * data and leaves the redraw to invalidate.
     */
    public void notifyDataSetChanged() { invalidate(); }
    public void setDescription(Description desc) { description = desc; }
    public Legend getLegend() { return legend; }
    public void setNoDataText(String text) { noDataText = text; }
    // No touch handling and no animation in the stand-in: the data is drawn at once.
    public void setTouchEnabled(boolean enabled) { }
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    protected static float dp(float v) { return Utils.convertDpToPixel(v); }
    protected static String formatValue(float v) { return v == (int) v ? String.valueOf((int) v) : String.valueOf(Math.round(v * 10) / 10f); }

    @Override
    protected void onDraw(Canvas c) {
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12f));
            if (noDataText != null) c.drawText(noDataText, (getWidth() - mPaint.measureText(noDataText)) / 2, getHeight() / 2f, mPaint);
            return;
        }
        drawChart(c);
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegend(labels, colors);
        float text = dp(legend.getTextSize()), form = dp(8f), gap = dp(6f), x = dp(4f);
        mPaint.setTextSize(text);
        if (legend.isEnabled() && legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
            x = getWidth() - x;
            for (String l : labels) x -= form + gap * 1.5f + mPaint.measureText(l);
        }
        float y = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? dp(4f) : getHeight() - text - dp(4f), mid = y + text / 2;
        for (int i = 0; legend.isEnabled() && i < labels.size(); i++) {
            mPaint.setColor(colors.get(i));
            if (legend.getForm() == Legend.LegendForm.CIRCLE) c.drawCircle(x + form / 2, mid, form / 2, mPaint);
            else c.drawRect(x, mid - (legend.getForm() == Legend.LegendForm.LINE ? dp(1f) : form / 2), x + form, mid + (legend.getForm() == Legend.LegendForm.LINE ? dp(1f) : form / 2), mPaint);
            x += form + gap / 2;
            mPaint.setColor(legend.getTextColor());
            c.drawText(labels.get(i), x, y + text * 0.85f, mPaint);
            x += mPaint.measureText(labels.get(i)) + gap;
        }
        if (description != null && description.isEnabled() && description.getText() != null) {
            mPaint.setColor(description.getTextColor());
            mPaint.setTextSize(dp(description.getTextSize()));
            c.drawText(description.getText(), getWidth() - dp(5f) - mPaint.measureText(description.getText()), getHeight() - dp(5f), mPaint);
        }
    }

    protected abstract void drawChart(Canvas c);

    /** Legend rows: one per data set (label, first colour); PieChart lists its slices instead. */
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            labels.add(set.getLabel() == null ? "" : set.getLabel());
            colors.add(set.getColor());
        }
    }

    /** Height the legend takes outside the chart area. */
    protected float legendHeight() { return legend.isEnabled() ? dp(legend.getTextSize()) + dp(8f) : 0f; }
}
