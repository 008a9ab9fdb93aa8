// Stand-in for MPAndroidChart's XAxis (not served by any registry here): the x axis (always drawn at the bottom).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private float labelRotationAngle;

    /**
     * Ignored here; MPAndroidChart stores the position and draws the axis there.
     */
    public void setPosition(XAxisPosition pos) { }
    public void setLabelRotationAngle(float angle) { labelRotationAngle = angle; }
    public float getLabelRotationAngle() { return labelRotationAngle; }
}
