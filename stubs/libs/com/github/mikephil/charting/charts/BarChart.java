// Stand-in for MPAndroidChart's BarChart (not served by any registry here): keeps the data, axes, legend and
// description it is given and draws a rectangle per entry with its value (through the data's formatter) on top.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    // Not drawn by the stand-in: accepted and ignored.
    public void setDrawBarShadow(boolean enabled) { }
    public void setHighlightFullBarEnabled(boolean enabled) { }

    @Override
    protected float xPadding() { return mData.getBarWidth() / 2f; }

    @Override
    protected void drawData(Canvas c) {
        float half = mData.getBarWidth() / 2f, zero = mTransformer.getPixelY(0f);
        IValueFormatter f = mData.getValueFormatter();
        mPaint.setTextSize(dp(mData.getValueTextSize()));
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float l = mTransformer.getPixelX(e.getX() - half), r = mTransformer.getPixelX(e.getX() + half), y = mTransformer.getPixelY(e.getY());
                mPaint.setColor(set.getColor());
                c.drawRect(l, Math.min(y, zero), r, Math.max(y, zero), mPaint);
                String text = f != null ? f.getFormattedValue(e.getY(), e, s, mViewPortHandler) : formatValue(e.getY());
                mPaint.setColor(Color.DKGRAY);
                if (text != null) c.drawText(text, (l + r - mPaint.measureText(text)) / 2, Math.min(y, zero) - dp(2f), mPaint);
            }
        }
    }
}
