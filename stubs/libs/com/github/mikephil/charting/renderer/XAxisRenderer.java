// Stand-in for MPAndroidChart's XAxisRenderer (not served by any registry here): draws the x axis line and, through
// drawLabel (which subclasses override), a label under the content area at each of getLabelPositions().
package com.github.mikephil.charting.renderer;

import android.graphics.*;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.*;

public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
    }

    /** Whole numbers in the axis range (plus one half when labels are centred), thinned to about labelCount + 1. */
    public float[] getLabelPositions() {
        float min = mXAxis.getAxisMinimum(), max = mXAxis.getAxisMaximum(), half = mXAxis.isCenterAxisLabelsEnabled() ? 0.5f : 0f;
        int first = (int) Math.ceil(min - half - 1e-4f), last = (int) Math.floor(max - half + 1e-4f), count = Math.max(0, last - first + 1);
        int step = Math.max(1, (int) Math.ceil(count / (float) Math.max(1, mXAxis.getLabelCount() + 1)));
        float[] out = new float[(count + step - 1) / step];
        for (int i = 0; i < out.length; i++) out[i] = first + i * step + half;
        return out;
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) return;
        RectF r = mViewPortHandler.getContentRect();
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(mXAxis.getTextSize()));
        mAxisLabelPaint.setColor(mXAxis.getGridColor());
        if (mXAxis.isDrawAxisLineEnabled()) c.drawLine(r.left, r.bottom, r.right, r.bottom, mAxisLabelPaint);
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        float angle = mXAxis.getLabelRotationAngle();
        MPPointF anchor = new MPPointF(angle > 0f ? 0f : angle < 0f ? 1f : 0.5f, 0f);
        for (float v : getLabelPositions()) {
            String label = mXAxis.getFormattedLabel(v);
            if (label != null) drawLabel(c, label, mTrans.getPixelX(v), r.bottom + Utils.convertDpToPixel(4f), anchor, angle);
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
