/*
 * Dot row for a ViewPager. setViewPager listens for page changes and builds one dot view per
 * adapter page, and selectDot repaints every dot so that only the current page's dot uses the
 * selected color. The indicator does not register its DataSetObserver itself; the caller must add
 * getDataSetObserver() to the adapter for the dots to be rebuilt when the page count changes.
 */
package com.zaltatro.smartcity.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/** ViewPager 的圆点指示器：每页一个圆点，当前页高亮。 */
public class CircleIndicator extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#3F8CFF");
    private static final int NORMAL_COLOR = Color.parseColor("#CCCCCC");

    private ViewPager viewPager;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            createDots();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        createDots();
    }

    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    private void createDots() {
        // Old dots are cleared first, so a shrinking page count never leaves extra dots; without a
        // pager or an adapter, no dots remain.
        removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // At density 2.0 each dot is 12 px square, with 8 px margins on both sides.
        int size = dp(6);
        int margin = dp(4);
        for (int i = 0; i < adapter.getCount(); i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(new View(getContext()), params);
        }
        selectDot(viewPager.getCurrentItem());
    }

    private void selectDot(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // A position outside the dot range leaves every dot in the normal color.
            dot.setColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            getChildAt(i).setBackground(dot);
        }
    }

    private int dp(float value) {
        // Rounds to the nearest pixel, so 6 dp at density 1.5 is 9 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
