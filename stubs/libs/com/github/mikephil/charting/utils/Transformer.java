// Stand-in for MPAndroidChart's Transformer (not served by any registry here): maps chart values to pixels in the content area.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    private final ViewPortHandler viewPort;
    private float xMin, xRange = 1, yMin, yRange = 1;

    public Transformer(ViewPortHandler viewPort) { this.viewPort = viewPort; }

    public void prepareMatrixValuePx(float xMin, float deltaX, float deltaY, float yMin) {
        this.xMin = xMin; xRange = deltaX == 0 ? 1 : deltaX; this.yMin = yMin; yRange = deltaY == 0 ? 1 : deltaY;
    }

    public float getPixelX(float x) {
        RectF r = viewPort.getContentRect();
        return r.left + (x - xMin) / xRange * r.width();
    }

    public float getPixelY(float y) {
        RectF r = viewPort.getContentRect();
        return r.bottom - (y - yMin) / yRange * r.height();
    }
}
