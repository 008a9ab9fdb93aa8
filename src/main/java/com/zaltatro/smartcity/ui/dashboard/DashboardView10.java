/*
 * Gauge with 10 divisions, giving 11 ticks, one every 24 degrees along the 240-degree arc.
 */
package com.zaltatro.smartcity.ui.dashboard;

import android.content.Context;
import android.util.AttributeSet;

/** 刻度 10 等分的仪表盘。 */
public class DashboardView10 extends DashboardView {

    public DashboardView10(Context context) {
        this(context, null);
    }

    public DashboardView10(Context context, AttributeSet attrs) {
        super(context, attrs, 10);
    }
}
