/*
 * ScrollView that tells LoadMoreLayout whether it is at its top or bottom edge, and asks a parent
 * LoadMoreLayout to load more whenever a downward scroll reaches the bottom.
 */
package com.zaltatro.smartcity.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** LoadMoreLayout 中的 ScrollView：滚动到底部时通知 LoadMoreLayout 加载更多。 */
public class PullableScrollView extends ScrollView {

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 在顶部时可以下拉刷新。 */
    public boolean canPullDown() {
        return getScrollY() == 0;
    }

    /** 在底部（或内容不足一屏）时可以上拉加载。 */
    public boolean canPullUp() {
        if (getChildCount() == 0) {
            return true;
        }
        View child = getChildAt(0);
        // The largest scroll is the child height minus the padded viewport. A child of 1500 in a
        // view of 800 with no padding allows 700. Content shorter than the viewport gives a
        // negative limit, so it always counts as the bottom.
        return getScrollY() >= child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only scrolling toward the end triggers this. Repeated calls while at the bottom are held
        // back by LoadMoreLayout's loading flag.
        if (t > oldt && canPullUp() && getParent() instanceof LoadMoreLayout) {
            ((LoadMoreLayout) getParent()).loadMore();
        }
    }
}
