/*
 * Turns vertical drags over its first child into refresh or load-more callbacks, but only when
 * that child is a PullableScrollView. onInterceptTouchEvent records where the finger went down. It
 * takes over a move once the move passes the touch slop while the scroll view is at its top
 * (dragging down) or its bottom (dragging up). onTouchEvent then picks the callback on release by
 * the direction of the drag. refresh and loadMore share one loading flag, which is set before the
 * listener is called and cleared only by refreshFinish or loadmoreFinish, so only one request runs
 * at a time. The scroll view also calls loadMore when a scroll reaches the bottom.
 */
package com.zaltatro.smartcity.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 包住一个 PullableScrollView：在顶部下拉时刷新，在底部上拉或滚动到底部时加载更多。
 * 回调后直到 refreshFinish / loadmoreFinish 被调用前不会再次回调。
 */
public class LoadMoreLayout extends FrameLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnRefreshListener {
        void onRefresh(LoadMoreLayout pullToRefreshLayout);

        void onLoadMore(LoadMoreLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    /**
     * True from a callback until a finish method runs. While it is set, refresh and loadMore do
     * nothing.
     */
    private boolean loading;
    private float downY;
    private final int touchSlop;

    public LoadMoreLayout(Context context) {
        this(context, null);
    }

    public LoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drags shorter than the system touch slop are treated as taps or jitter and never start a
        // callback.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** 刷新结束，result：SUCCEED 或 FAIL。 */
    public void refreshFinish(int result) {
        loading = false;
    }

    /** 加载更多结束，result：SUCCEED 或 FAIL。 */
    public void loadmoreFinish(int result) {
        loading = false;
    }

    void refresh() {
        // With no listener, the flag is left false, so a listener set later still receives calls.
        if (!loading && listener != null) {
            loading = true;
            listener.onRefresh(this);
        }
    }

    void loadMore() {
        if (!loading && listener != null) {
            loading = true;
            listener.onLoadMore(this);
        }
    }

    private PullableScrollView content() {
        // Only the first child is checked. A child of any other type makes every pull check return
        // false.
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child instanceof PullableScrollView ? (PullableScrollView) child : null;
    }

    /** 顶部向下拖动或底部向上拖动时拦截手势，松手时回调。 */
    private boolean isPull(float dy) {
        PullableScrollView content = content();
        // && binds tighter than ||, so a downward drag counts only at the top and an upward drag
        // only at the bottom. With a slop of 8, dy 12 at scrollY 0 is a pull down, while dy -12
        // also needs canPullUp.
        return content != null && (dy > touchSlop && content.canPullDown() || dy < -touchSlop && content.canPullUp());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Returning true takes the rest of the gesture away from the scroll view, so later
            // events, including UP, come to onTouchEvent.
            return isPull(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // DOWN reaches this method only when no child consumed it. downY is reset here so that
            // dy is measured from this point.
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            // The pull is checked again on release using the total distance. A drag that ends back
            // inside the slop, or after the view has left its edge, starts nothing.
            if (isPull(dy)) {
                if (dy > 0) {
                    refresh();
                } else {
                    loadMore();
                }
            }
        }
        // Consuming every event keeps the following MOVE and UP events coming to this view.
        return true;
    }
}
