/*
 * Shows two paged lists of device alerts in a ViewPager bound to a TabLayout, one list per tab.
 * Each list loads its pages on a worker thread through ServerMain and posts the result to
 * refreshHandler with the page number in arg1. The handler appends the result on the main thread,
 * or steps the page counter back when a page is empty or fails. Swipe-down resets a list to page
 * 1, and load-more moves its counter up one page. init must create the lists and adapters before
 * the first initDataSmall or initDataUnit call, because the handler writes into them.
 */
package com.zaltatro.smartcity.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zaltatro.smartcity.Cache;
import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.adapter.AlertSmallAdapter;
import com.zaltatro.smartcity.adapter.AlertUnitAdapter;
import com.zaltatro.smartcity.entity.DeviceHistorySmallAlert;
import com.zaltatro.smartcity.entity.DeviceHistoryUnitAlert;
import com.zaltatro.smartcity.entity.ResultListDto;
import com.zaltatro.smartcity.fragment.alertDetailConfirm.SmallAlertDetailConfirm;
import com.zaltatro.smartcity.fragment.alertDetailConfirm.UnitAlertDetailConfirm;
import com.zaltatro.smartcity.serverUtil.ServerMain;
import com.zaltatro.smartcity.ui.loadmore.LoadMoreLayout;
import com.zaltatro.smartcity.ui.loadmore.PullableScrollView;
import com.zaltatro.smartcity.utils.Transform;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/*
报警信息
 */
public class AlertFragment extends Fragment implements View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout = null;
    private List<String> titles;
    private List<View> viewList;
    private View smallView;
    private View unitView;
    private ListView small_list_view;
    private ListView unit_list_view;
    private AlertSmallAdapter alertSmallAdapter;
    private AlertUnitAdapter alertUnitAdapter;
    /**
     * Page number of the newest request for the small list, starting at 1; the handler uses it to
     * drop stale responses and lowers it when a page brings nothing.
     */
    int pageNo = 1;
    private List<DeviceHistorySmallAlert> smallList;
    private List<DeviceHistoryUnitAlert> unitList;
    private LoadMoreLayout loadMoreLayout;
    private LoadMoreLayout loadMoreLayoutUnit;
    /**
     * True while a load-more gesture on the small list waits for its response, so the handler
     * knows it must close the load-more footer.
     */
    private boolean isLoadMore = false;
    int pageNoUnit = 1;
    private boolean isLoadMoreUnit = false;
    private SwipeRefreshLayout swipeSmall;
    private SwipeRefreshLayout swipeUnit;
    private PullableScrollView pullableScrollView;
    private PullableScrollView pullableScrollViewUnit;

    /**
     * Holds the most recent small-list response the handler accepted; only handleMessage case 3
     * reads or writes it.
     */
    ResultListDto<DeviceHistorySmallAlert> resultListDtoXW;
    ResultListDto<DeviceHistoryUnitAlert> resultListDtoUnit;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        titles = new ArrayList();
        titles.add("重点单位");
        titles.add("小微场所");
        LayoutInflater inflater = MainActivity.instance.getLayoutInflater();
        // Both pages inflate the same layout but as separate view trees, so each later
        // findViewById call finds the children of its own page only.
        smallView = inflater.inflate(R.layout.fragment_small, null);
        unitView = inflater.inflate(R.layout.fragment_small, null);
        loadMoreLayout = smallView.findViewById(R.id.loadmore_view);
        loadMoreLayout.setOnRefreshListener(new Listener());
        loadMoreLayoutUnit = unitView.findViewById(R.id.loadmore_view);
        loadMoreLayoutUnit.setOnRefreshListener(new ListenerUnit());
        //下拉刷新小微
        swipeSmall = smallView.findViewById(R.id.swipe_ssjq);
        swipeUnit = unitView.findViewById(R.id.swipe_ssjq);
        swipeSmall.setColorSchemeResources(R.color.mainColorBlue);
        swipeSmall.setSize(SwipeRefreshLayout.LARGE);
        // The spinner scales in, starting 100 px above the top and resting 80 px below it.
        swipeSmall.setProgressViewOffset(true, -100, 80);
        swipeSmall.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The runnable only sends message 1, so the reset and reload in
                        // refreshHandler still run on the main thread.
                        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        refreshHandler.sendEmptyMessage(1);
                                    }
                                }
                        );

                    }
                });
        pullableScrollView = smallView.findViewById(R.id.my_scrolview);
        pullableScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Swipe-to-refresh is enabled only while the inner scroll view is at the top, so
                // pulling down in a scrolled list scrolls it instead of starting a refresh.
                swipeSmall.setEnabled(pullableScrollView.getScrollY() == 0);
            }
        });

        //下拉刷新重点
         pullableScrollViewUnit= unitView.findViewById(R.id.my_scrolview);
         pullableScrollViewUnit.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                swipeUnit.setEnabled(pullableScrollViewUnit.getScrollY() == 0);
            }
        });
        swipeUnit.setColorSchemeResources(R.color.mainColorBlue);
        swipeUnit.setSize(SwipeRefreshLayout.LARGE);
        swipeUnit.setProgressViewOffset(true, -100, 80);
        swipeUnit.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        refreshHandler.sendEmptyMessage(2);
                                    }
                                }
                        );

                    }
                });
        //小微场所
        smallList = new ArrayList<>();
        small_list_view = smallView.findViewById(R.id.list_view);
        // The adapter is given the same smallList instance that the handler clears and fills, so
        // notifyDataSetChanged is enough to show new rows.
        alertSmallAdapter = new AlertSmallAdapter(Cache.getContext(), smallList, 1);
        small_list_view.setAdapter(alertSmallAdapter);
        small_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(Cache.getContext(), SmallAlertDetailConfirm.class);
                // The position indexes smallList directly; this works because the adapter shows
                // that list in the same order.
                intent.putExtra("content", smallList.get(i));
                startActivity(intent);
            }
        });
        // Loads page 1 of the small list right away; the result arrives later as message 3.
        initDataSmall();

        //重点单位
        unitList = new ArrayList<>();
        unit_list_view = unitView.findViewById(R.id.list_view);
        alertUnitAdapter = new AlertUnitAdapter(Cache.getContext(), unitList, 2);
        unit_list_view.setAdapter(alertUnitAdapter);
        unit_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(Cache.getContext(), UnitAlertDetailConfirm.class);
                intent.putExtra("content", unitList.get(i));
                startActivity(intent);
            }
        });
        initDataUnit();


        viewList = new ArrayList();
        // The unit page is added first, so it is tab 0 and takes the first entry of titles; the
        // two lists must stay in the same order.
        viewList.add(unitView);
        viewList.add(smallView);
        ViewAdapter adapter = new ViewAdapter(viewList);
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.tab_viewpager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //将adapter设置给ViewPager
        viewPager.setAdapter(adapter);
        //将ViewPager和TabLayout联动
        tabLayout.setupWithViewPager(viewPager);
        // Gives each tab an equal share of the width with a 100 px margin on each side.
        setTabLine(tabLayout, 100, 100);
    }


    /**
     * 消息刷新处理
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Resetting pageNo to 1 before initDataSmall makes any pending response for a
                    // higher page stale, so case 3 discards it.
                    pageNo = 1;
                    smallList.clear();
                    alertSmallAdapter.notifyDataSetChanged();
                    initDataSmall();
                    // The spinner is hidden as soon as the new request starts, not when its data
                    // arrives.
                    swipeSmall.setRefreshing(false);
                    break;
                case 2:
                    pageNoUnit= 1;
                    unitList.clear();
                    alertUnitAdapter.notifyDataSetChanged();
                    initDataUnit();
                    swipeUnit.setRefreshing(false);
                    break;

                case 3:
                    // Drops responses for pages above the current counter, for example a page-3
                    // reply that arrives after a refresh set pageNo to 1, and skips all work once
                    // the fragment is detached, since getResources below needs an attached
                    // fragment.
                    if (msg.arg1 > pageNo || !isAdded()) { // 刷新之前发出的请求，或页面已关闭
                        break;
                    }
                    resultListDtoXW = (ResultListDto<DeviceHistorySmallAlert>) msg.obj;
                    if (resultListDtoXW != null && resultListDtoXW.getStatus() != null) {
                        if (resultListDtoXW.getStatus() == 200) {
                            List<DeviceHistorySmallAlert> pageList = resultListDtoXW.getData();
                            // At most 100 entries of one page are appended.
                            if (pageList.size() > 100)
                                pageList = pageList.subList(0, 100);

                            smallList.addAll(pageList);
                            if (pageList.size() == 0) {
                                // An empty page moves the counter back, so the next load-more asks
                                // for the same page again; for example, an empty page 3 sets
                                // pageNo to 2, and the next gesture requests 3 again.
                                pageNo--;
                            }
                            alertSmallAdapter.notifyDataSetChanged();
                            // This branch runs only for a load-more request; the flag is toggled
                            // back to false here once the footer has been closed.
                            if (isLoadMore == true) {
                                loadMoreLayout.loadmoreFinish(LoadMoreLayout.SUCCEED);
                                isLoadMore = !isLoadMore;
                            }
                        } else {
                            // Shows the server's message unless it is empty after
                            // Transform.null2String; in that case the generic errorMsg string is
                            // shown instead.
                            Toast.makeText(Cache.getContext().getApplicationContext(), (Transform.null2String(resultListDtoXW.getMsg()).equals("")) ? getResources().getString(R.string.errorMsg) : Transform.null2String(resultListDtoXW.getMsg()), Toast.LENGTH_LONG).show();
                            pageNo--;
                            if (isLoadMore == true) {
                                loadMoreLayout.loadmoreFinish(LoadMoreLayout.FAIL);
                                isLoadMore = !isLoadMore;
                            }
                        }
                    } else {
                        // A null result, which the worker sends when its request throws, or a
                        // result with no status, is treated as a failure.
                        Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        pageNo--;
                        if (isLoadMore == true) {
                            loadMoreLayout.loadmoreFinish(LoadMoreLayout.FAIL);
                            isLoadMore = !isLoadMore;
                        }
                    }
                    break;
                case 4:
                    // Same stale-page and detached checks as case 3, using pageNoUnit.
                    if (msg.arg1 > pageNoUnit || !isAdded()) { // 刷新之前发出的请求，或页面已关闭
                        break;
                    }
                    resultListDtoUnit = (ResultListDto<DeviceHistoryUnitAlert>) msg.obj;

                    if (resultListDtoUnit != null && resultListDtoUnit.getStatus() != null) {
                        if (resultListDtoUnit.getStatus() == 200) {
                            Log.d("resultListDtoUnit",resultListDtoUnit.toString());
                            List<DeviceHistoryUnitAlert> pageList = resultListDtoUnit.getData();
                            // Same 100-entry limit and empty-page rollback as the small list.
                            if (pageList.size() > 100)
                                pageList = pageList.subList(0, 100);

                            unitList.addAll(pageList);
                            if (pageList.size() == 0) {
                                pageNoUnit--;
                            }
                            alertUnitAdapter.notifyDataSetChanged();

                            if (isLoadMoreUnit == true) {
                                loadMoreLayoutUnit.loadmoreFinish(LoadMoreLayout.SUCCEED);
                                isLoadMoreUnit = !isLoadMoreUnit;
                            }
                        } else {
                            Toast.makeText(Cache.getContext().getApplicationContext(), (Transform.null2String(resultListDtoUnit.getMsg()).equals("")) ? getResources().getString(R.string.errorMsg) : Transform.null2String(resultListDtoUnit.getMsg()), Toast.LENGTH_LONG).show();
                            pageNoUnit--;
                            if (isLoadMoreUnit == true) {
                                loadMoreLayoutUnit.loadmoreFinish(LoadMoreLayout.FAIL);
                                isLoadMoreUnit = !isLoadMoreUnit;
                            }
                        }
                    } else {
                        Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        pageNoUnit--;
                        if (isLoadMoreUnit == true) {
                            loadMoreLayoutUnit.loadmoreFinish(LoadMoreLayout.FAIL);
                            isLoadMoreUnit = !isLoadMoreUnit;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the small list's LoadMoreLayout gestures; the pull-to-refresh action only closes the
     * header, because data refresh is done by the SwipeRefreshLayout.
     */
    public class Listener implements com.zaltatro.smartcity.ui.loadmore.LoadMoreLayout.OnRefreshListener {
        @Override
        public void onRefresh(LoadMoreLayout pullToRefreshLayout) {
            // Stores the layout that fired the event so the handler closes the footer on that same
            // instance.
            loadMoreLayout = pullToRefreshLayout;
            loadMoreLayout.refreshFinish(LoadMoreLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(LoadMoreLayout pullToRefreshLayout) {
            loadMoreLayout = pullToRefreshLayout;
            // The counter is raised before initDataSmall reads it, so the request asks for the
            // next page.
            pageNo++;
            // The flag is toggled, not set; it starts false and the handler toggles it back when
            // the response is handled.
            isLoadMore = !isLoadMore;
            initDataSmall();
        }

    }

    /**
     * Mirror of Listener for the unit list, driving pageNoUnit and isLoadMoreUnit.
     */
    public class ListenerUnit implements com.zaltatro.smartcity.ui.loadmore.LoadMoreLayout.OnRefreshListener {
        @Override
        public void onRefresh(LoadMoreLayout pullToRefreshLayout) {
            loadMoreLayoutUnit = pullToRefreshLayout;
            loadMoreLayoutUnit.refreshFinish(LoadMoreLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(LoadMoreLayout pullToRefreshLayout) {
            loadMoreLayoutUnit = pullToRefreshLayout;
            pageNoUnit++;
            isLoadMoreUnit = !isLoadMoreUnit;
            initDataUnit();
        }

    }

    void initDataSmall() {
        // Captures the page now, so the request parameter and the arg1 tag match even if pageNo
        // changes before the worker runs.
        final int page = pageNo;
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BasicNameValuePair> paramList = new ArrayList();
                    // The time stamp is sent in whole seconds since the epoch.
                    paramList.add(new BasicNameValuePair("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)));
                    paramList.add(new BasicNameValuePair("flag", "1"));//1、小微场所
                    paramList.add(new BasicNameValuePair("pageNo", String.valueOf(page)));
                    // Runs the blocking server call on the pool thread and sends its result to the
                    // main thread as message 3 with the page in arg1.
                    refreshHandler.obtainMessage(3, page, 0, ServerMain.getDeviceHistorySmallAlert("get", getResources().getString(R.string.getDeviceHistoryAlert), paramList)).sendToTarget();
                } catch (Exception e) {
                    // On any exception a null result is still posted, so the handler rolls the
                    // page back and closes a pending load-more footer.
                    refreshHandler.obtainMessage(3, page, 0, null).sendToTarget();
                    e.printStackTrace();
                }
            }
        });
    }

    void initDataUnit() {
        // Captures the page for the same reason as initDataSmall: the request parameter and the
        // arg1 tag must match.
        final int page = pageNoUnit;
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BasicNameValuePair> paramList = new ArrayList();
                    paramList.add(new BasicNameValuePair("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)));
                    paramList.add(new BasicNameValuePair("flag", "1"));
                    paramList.add(new BasicNameValuePair("pageNo", String.valueOf(page)));
                    // Uses a different endpoint resource than the small list, and posts as message
                    // 4 so the handler routes it to the unit list.
                    refreshHandler.obtainMessage(4, page, 0, ServerMain.getDeviceHistoryUnitAlert("get", getResources().getString(R.string.getHostAlertWithTime), paramList)).sendToTarget();
                } catch (Exception e) {
                    refreshHandler.obtainMessage(4, page, 0, null).sendToTarget();
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * setMarginStart and setMarginEnd need API 17, which is why the NewApi lint check is
     * suppressed.
     */
    @SuppressLint("NewApi")
    public void setTabLine(TabLayout tab, int left, int right) {
        try {
            // Reads TabLayout's private mTabStrip by reflection; its children are the tab views.
            Field mTabStrip = tab.getClass().getDeclaredField("mTabStrip");
            mTabStrip.setAccessible(true);
            LinearLayout ll_tab = (LinearLayout) mTabStrip.get(tabLayout);
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                View child = ll_tab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Zero width with weight 1 makes every tab take an equal share of the strip.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.setMarginStart(left);
                params.setMarginEnd(right);
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tab_viewpager:
                break;
            default:
                break;
        }
    }

    //这个Adapter就是我们进行切换的核心类。
//适配器
    class ViewAdapter extends PagerAdapter {

        //构造方法，参数是页卡。
        public ViewAdapter(List<View> list) {
            // Stores the list in the fragment's viewList field, so the adapter and the fragment
            // share one list.
            viewList = list;
        }

        //返回值：返回页卡的数量
        @Override
        public int getCount() {
            return viewList.size();
        }

        //是否是同一个视图
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity works because instantiateItem returns the page view itself as its key.
            return view == o;
        }

        //添加当前页卡
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page views are created once in init and reused; this method only attaches them
            // to the pager.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        //划出当前页卡范围
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in viewList after removal, so the same instance, with its list and
            // scroll state, is added again when the page returns.
            container.removeView(viewList.get(position));
        }

        //重写这个方法，将设置每个Tab的标题
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed in parallel with viewList, so the first title labels unitView.
            return titles.get(position);
        }
    }
}
