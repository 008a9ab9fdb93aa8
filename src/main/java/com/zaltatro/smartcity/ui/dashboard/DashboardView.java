/*
 * Draws a gauge: a grey 240-degree track that starts at 150 degrees (lower left) and runs
 * clockwise over the top, a blue arc for the current percentage, tick marks, and the value with a
 * caption under it. Each subclass only chooses how many divisions the ticks mark. setRealTimeValue
 * stores the value and label and invalidates. onDraw then works out all geometry again from the
 * current size and padding, reusing one Paint and one RectF so it allocates nothing beyond the
 * formatter.
 */
package com.zaltatro.smartcity.ui.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/** 仪表盘：240° 圆弧，按百分比（0-100）显示当前值和说明文字。子类只决定刻度的等分数。 */
public abstract class DashboardView extends View {

    private static final float START_ANGLE = 150;
    private static final float SWEEP_ANGLE = 240;

    /**
     * Number of equal gaps between ticks, so divisions + 1 ticks are drawn, with one at each end
     * of the arc.
     */
    private final int divisions;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private double realTimeValue;
    private String label = "";

    protected DashboardView(Context context, AttributeSet attrs, int divisions) {
        super(context, attrs);
        this.divisions = divisions;
    }

    /** value：百分比 0-100；label：显示在数值下方的文字。 */
    public void setRealTimeValue(double value, String label) {
        // The value is stored as given. Only the blue arc is clamped, so 120 draws a full arc
        // while the text reads 120%.
        this.realTimeValue = value;
        this.label = label == null ? "" : label;
        invalidate();
    }

    public double getRealTimeValue() {
        return realTimeValue;
    }

    public String getLabel() {
        return label;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to a 150 dp square. resolveSize shrinks this to fit an AT_MOST limit and gives
        // way to an EXACTLY size.
        int defaultSize = Math.round(150 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gauge fits the smaller side of the padded area, and nothing is drawn when the
        // padding leaves no room.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is 1/14 of size, and the radius keeps a full stroke of margin so the round
        // caps stay inside the view. For example, size 280 gives stroke 20 and radius 120.
        float stroke = size / 14;
        float radius = size / 2 - stroke;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // 圆弧背景和当前值
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, paint);
        // Clamped to 0-100 for the sweep, so -5 draws no blue arc and 50 sweeps 120 degrees.
        double percent = Math.max(0, Math.min(100, realTimeValue));
        paint.setColor(Color.parseColor("#3F8CFF"));
        canvas.drawArc(arcRect, START_ANGLE, (float) (SWEEP_ANGLE * percent / 100), false, paint);

        // 刻度
        paint.setStrokeWidth(stroke / 4);
        paint.setColor(Color.GRAY);
        // Ticks sit one stroke inside the arc and are one stroke long. With radius 120 and stroke
        // 20 they run from 80 to 100 from the centre.
        float outer = radius - stroke;
        float inner = outer - stroke;
        for (int i = 0; i <= divisions; i++) {
            // The angle is float arithmetic, so with 10 divisions tick i sits at 150 + 24i
            // degrees. The sine grows downward because canvas y increases down the screen.
            double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * i / divisions);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin, paint);
        }

        // 数值和说明
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(size / 6);
        // The pattern "0.#" keeps at most one decimal, so 42.06 shows as 42.1% and 50.0 as 50%.
        canvas.drawText(new DecimalFormat("0.#").format(realTimeValue) + "%", cx, cy + size / 18, paint);
        paint.setColor(Color.GRAY);
        paint.setTextSize(size / 12);
        canvas.drawText(label, cx, cy + size / 4, paint);
    }
}
