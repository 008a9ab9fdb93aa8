// Stand-in for MPAndroidChart's ViewPortHandler (not served by any registry here): the chart's size and its content area.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();
    private float width, height;

    public void setChartDimens(float width, float height) { this.width = width; this.height = height; }
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        content.set(offsetLeft, offsetTop, Math.max(offsetLeft + 1, width - offsetRight), Math.max(offsetTop + 1, height - offsetBottom));
    }
    public RectF getContentRect() { return content; }
}
