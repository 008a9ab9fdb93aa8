// Stand-in for MPAndroidChart's BarLineChartBase (not served by any registry here): the x axis, y axes, viewport and
// x-axis renderer of LineChart and BarChart; draws the y labels and grid lines (no x grid), the data, the x labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.*;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Transformer mTransformer = new Transformer(mViewPortHandler); // both y axes share the data's range
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(mViewPortHandler, xAxis, mTransformer);
    private float extraBottomOffset;

    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    /**
     * Ignores its argument and returns the one shared transformer, whereas MPAndroidChart keeps
     * separate transformers for the left and right axes.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) { return mTransformer; }
    public void setXAxisRenderer(XAxisRenderer renderer) { xAxisRenderer = renderer; invalidate(); }
    public void setExtraBottomOffset(float dp) { extraBottomOffset = dp; }
    // Not drawn by the stand-in: accepted and ignored.
    public void setDragEnabled(boolean enabled) { }
    public void setDrawGridBackground(boolean enabled) { }
    public void setDrawBorders(boolean enabled) { }

    /** How far the x range reaches beyond the first and last entry (half a bar for bar charts). */
    protected float xPadding() { return 0f; }

    protected abstract void drawData(Canvas c);

    @Override
    protected void drawChart(Canvas c) {
        float[] b = mData.getBounds();
        xAxis.calculate(b[0] - xPadding(), b[1] + xPadding());
        float yMin = Math.min(0f, b[2]), step = niceStep((b[3] - yMin) / Math.max(1, axisLeft.getLabelCount() - 1));
        axisLeft.calculate(yMin, (float) Math.ceil(b[3] / step) * step);
        // The right axis copies the range worked out for the left axis. In MPAndroidChart each
        // axis is scaled from the data sets that depend on it.
        axisRight.calculate(yMin, (float) Math.ceil(b[3] / step) * step);
        float xText = dp(xAxis.getTextSize()), maxLabel = 0, angle = xAxis.getLabelRotationAngle();
        mPaint.setTextSize(xText);
        for (float v : xAxisRenderer.getLabelPositions()) {
            String l = xAxis.getFormattedLabel(v);
            if (l != null) maxLabel = Math.max(maxLabel, mPaint.measureText(l));
        }
        double rad = Math.toRadians(angle);
        float legend = legendHeight(), labelRight = angle > 0 ? maxLabel * (float) Math.cos(rad) : angle == 0 ? maxLabel / 2 : 0f;
        boolean legendTop = getLegend().getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(yAxisWidth(axisLeft), dp(10f) + (legendTop ? legend : 0f), Math.max(yAxisWidth(axisRight), labelRight),
                dp(6f + extraBottomOffset) + xText * 1.3f + (float) Math.abs(Math.sin(rad)) * maxLabel + (legendTop ? 0f : legend));
        mTransformer.prepareMatrixValuePx(xAxis.getAxisMinimum(), xAxis.getAxisMaximum() - xAxis.getAxisMinimum(),
                axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum(), axisLeft.getAxisMinimum());
        drawYAxis(c, axisLeft, mViewPortHandler.getContentRect().left, true);
        drawYAxis(c, axisRight, mViewPortHandler.getContentRect().right, false);
        drawData(c);
        xAxisRenderer.renderAxisLabels(c);
    }

    /** 1, 2 or 5 times a power of ten, at least raw. */
    private static float niceStep(float raw) {
        if (raw <= 0) return 1f;
        float mag = (float) Math.pow(10, Math.floor(Math.log10(raw))), n = raw / mag;
        return (n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * mag;
    }

    private float yAxisWidth(YAxis axis) {
        if (!axis.isEnabled()) return dp(10f);
        mPaint.setTextSize(dp(axis.getTextSize()));
        return mPaint.measureText(axis.getFormattedLabel(axis.getAxisMaximum())) + dp(8f);
    }

    private void drawYAxis(Canvas c, YAxis axis, float x, boolean left) {
        if (!axis.isEnabled()) return;
        RectF r = mViewPortHandler.getContentRect();
        float min = axis.getAxisMinimum(), step = niceStep((axis.getAxisMaximum() - min) / Math.max(1, axis.getLabelCount() - 1));
        mPaint.setTextSize(dp(axis.getTextSize()));
        for (float v = min; v <= axis.getAxisMaximum() + step / 1000; v += step) {
            float y = mTransformer.getPixelY(v);
            mPaint.setColor(axis.getGridColor());
            if (axis.isDrawGridLinesEnabled()) c.drawLine(r.left, y, r.right, y, mPaint);
            String label = axis.getFormattedLabel(v);
            mPaint.setColor(axis.getTextColor());
            if (label != null) c.drawText(label, left ? x - dp(4f) - mPaint.measureText(label) : x + dp(4f), y + mPaint.getTextSize() / 3, mPaint);
        }
        mPaint.setColor(axis.getGridColor());
        if (axis.isDrawAxisLineEnabled()) c.drawLine(x, r.top, x, r.bottom, mPaint);
    }
}
