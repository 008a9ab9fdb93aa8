// Stand-in for MPAndroidChart's Description (not served by any registry here): the text a chart draws in its bottom-right corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    public Description() { setTextSize(8f); }

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
}
