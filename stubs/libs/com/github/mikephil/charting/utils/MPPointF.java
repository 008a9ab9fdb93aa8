// Stand-in for MPAndroidChart's MPPointF (not served by any registry here): a point, here a text anchor (0..1 of its width, height).
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x, y;

    public MPPointF(float x, float y) { this.x = x; this.y = y; }
}
