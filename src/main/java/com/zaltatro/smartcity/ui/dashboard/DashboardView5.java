/*
 * Gauge with 5 divisions, giving 6 ticks, one every 48 degrees along the 240-degree arc.
 */
package com.zaltatro.smartcity.ui.dashboard;

import android.content.Context;
import android.util.AttributeSet;

/** 刻度 5 等分的仪表盘。 */
public class DashboardView5 extends DashboardView {

    public DashboardView5(Context context) {
        this(context, null);
    }

    public DashboardView5(Context context, AttributeSet attrs) {
        super(context, attrs, 5);
    }
}
