// Stand-in for MPAndroidChart's ComponentBase (not served by any registry here): enabled flag, text size (dp) and colour.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize = 10f;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    /**
     * Stored as given; MPAndroidChart clamps to 6..24 and converts dp to pixels.
     */
    public void setTextSize(float size) { textSize = size; }
    public float getTextSize() { return textSize; }
    public void setTextColor(int color) { textColor = color; }
    public int getTextColor() { return textColor; }
}
