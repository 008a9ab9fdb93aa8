// Stand-in for MPAndroidChart's LineChart (not served by any registry here): keeps the data, axes, legend and
// description it is given and draws each data set as a polyline with a dot per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void drawData(Canvas c) {
        mPaint.setStrokeWidth(dp(1.5f));
        for (ILineDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            float px = 0, py = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = mTransformer.getPixelX(e.getX()), y = mTransformer.getPixelY(e.getY());
                if (i > 0) c.drawLine(px, py, x, y, mPaint);
                c.drawCircle(x, y, dp(3f), mPaint);
                px = x;
                py = y;
            }
        }
        mPaint.setStrokeWidth(0f);
    }
}
