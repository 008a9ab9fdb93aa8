/*
 * Shows a company picker above a paged list of cameras and opens a camera's playback screen when
 * one is tapped. On creation, refreshData fetches the company menu on a pool thread. Message 2
 * then fills the picker, keeps companyIndex in range and calls refreshMonitors, whose page arrives
 * as message 3 and is appended to the shared list the adapter shows. Swipe refresh and choosing a
 * company both reset pageNo to 1 and clear the list before fetching again, while pulling up in the
 * load-more layout raises pageNo and sets isLoadMore. Worker threads only set the result fields
 * and post a message, so the views are updated on the handler's thread.
 */
package com.zaltatro.smartcity.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.smartcity.Cache;
import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.adapter.CompanyMonitorAdapter;
import com.zaltatro.smartcity.adapter.MonitorAdapter;
import com.zaltatro.smartcity.entity.MonitorCompany;
import com.zaltatro.smartcity.entity.MonitorVo;
import com.zaltatro.smartcity.entity.ResultListDto;
import com.zaltatro.smartcity.entity.ResultPageListDto;
import com.zaltatro.smartcity.serverUtil.ServerMain;
import com.zaltatro.smartcity.ui.MyListView;
import com.zaltatro.smartcity.ui.loadmore.LoadMoreLayout;
import com.zaltatro.smartcity.ui.loadmore.PullableScrollView;
import com.zaltatro.smartcity.utils.Transform;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MonitorFragment extends Fragment implements View.OnClickListener{
    private View compamySelect;
    private View companysBg;
    private ListView companyListView;
    private CompanyMonitorAdapter companyMonitorAdapter;
    private MyListView monitorList;
    private View companys;
    /**
     * True while the company dropdown is open; the header click flips it and a backdrop tap forces
     * it to false.
     */
    private boolean compamySelectFlag = false;
    private ImageView selectIcon;
    private TextView companyText;
    /**
     * Position in company of the chosen company; refreshMonitors sends that entry's id.
     */
    private int companyIndex = 0;
    /**
     * Written by a pool thread and read by the handler once message 2 arrives.
     */
    ResultListDto<MonitorCompany> resultListDto;
    /**
     * Written by a pool thread and read by the handler once message 3 arrives.
     */
    ResultPageListDto<MonitorVo> monitorVoResultListDto;
    private List<MonitorCompany> company;
    private MonitorAdapter monitorAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreLayout loadMoreLayout;
    /**
     * True while a pull-up page request is in flight, so the handler knows to finish the load-more
     * animation and, on failure, undo the page increment.
     */
    private boolean isLoadMore = false;
    private PullableScrollView pullableScrollView;
    private Spinner spinner1;
    private Spinner spinner2;
    private Spinner spinner3;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monitor, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        companyListView = (ListView) view.findViewById(R.id.company_list_view);
        monitorList = (MyListView) view.findViewById(R.id.monitor_list);
        compamySelect = view.findViewById(R.id.compamy_select);
        companysBg = view.findViewById(R.id.companys_bg);
        companys = view.findViewById(R.id.companys);
        selectIcon = (ImageView) view.findViewById(R.id.select_icon);
        companyText = (TextView) view.findViewById(R.id.company_text);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);

        compamySelect.setOnClickListener(this);
        companysBg.setOnClickListener(this);

        //套加载更多控件
        pullableScrollView = (PullableScrollView) view.findViewById(R.id.my_scrolview);
        loadMoreLayout = (LoadMoreLayout) view.findViewById(R.id.loadmore_view);
        loadMoreLayout.setOnRefreshListener(new Listener());
        // Enables swipe refresh only while the scroll view is at the top, so a downward drag
        // further down scrolls the content instead of reloading.
        pullableScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener(){
            @Override
            public void onScrollChanged() {
                swipeRefreshLayout.setEnabled(pullableScrollView.getScrollY() == 0 ? true : false);
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.mainColorBlue);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // The spinner starts 100 px above the layout and settles 80 px below its top edge.
        swipeRefreshLayout.setProgressViewOffset(true, -100, 80);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going through the handler runs the reload behind its isAdded check.
                handler.sendEmptyMessage(1);
            }
        });

        // The adapter is given the list field, which the handler clears and appends to, so each
        // change is followed by notifyDataSetChanged.
        monitorAdapter = new MonitorAdapter(Cache.getContext(), list);
        monitorList.setAdapter(monitorAdapter);

        monitorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Cache.getContext(), PlayActivity.class);
                // The position indexes list directly, which holds because the adapter shows that
                // same list.
                intent.putExtra("serialNumber", list.get(position).getSerialNumber());
                startActivity(intent);
            }
        });


        // Initial load: companies first, then the handler requests cameras for the selected one.
        refreshData();


        companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilding the adapter with the new index lets it mark the chosen row, then the
                // dropdown closes and page 1 is loaded for this company.
                companyIndex = position ;
                companyText.setText(company.get(companyIndex).getName() + "(" + company.get(companyIndex).getCameraCount() +")");
                companyMonitorAdapter = new CompanyMonitorAdapter(Cache.getContext(), company, companyIndex);
                companyListView.setAdapter(companyMonitorAdapter);
                selectIcon.setImageResource(R.mipmap.pull_999);
                companyText.setTextColor(ContextCompat.getColor(Cache.getContext(), R.color.color999));
                Animation myAnimation = AnimationUtils.loadAnimation(Cache.getContext(), R.anim.to_top);
                companys.startAnimation(myAnimation);
                companysBg.setVisibility(View.GONE);
                companys.setVisibility(View.GONE);
                // The dropdown is open whenever a row can be tapped, so flipping the flag here
                // records it as closed.
                compamySelectFlag = !compamySelectFlag;

                pageNo = 1;
                list.clear();
                monitorAdapter.notifyDataSetChanged();
                refreshMonitors();
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies can arrive after the fragment has left its activity; getResources and the
            // view calls below need it attached.
            if (!isAdded()) {//已离开页面
                return;
            }
            switch (msg.what) {
                // Full reload: page 1, empty list, then refetch the companies, which in turn
                // refetches the cameras.
                case 1:
                    pageNo = 1;
                    list.clear();
                    monitorAdapter.notifyDataSetChanged();
                    refreshData();
                    break;
                // Any exception from either request lands here. Only a load-more failure rolls
                // back the page: if page 3 fails, pageNo returns to 2 and the next pull retries
                // page 3.
                case -1:
                {
                    Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                    swipeRefreshLayout.setRefreshing(false);
                    if(isLoadMore){
                        loadMoreLayout.loadmoreFinish(LoadMoreLayout.FAIL);
                        isLoadMore = !isLoadMore;
                        pageNo--;
                    }
                    break;
                }
                case 2:
                {
                    swipeRefreshLayout.setRefreshing(false);
                    if(resultListDto != null && resultListDto.getStatus() != null){
                        if(resultListDto.getStatus() == 200){
                            company = resultListDto.getData();
                            Log.i("Sysout", "company:" + company);
                            if( company != null && company.size()>0){
                                // A reloaded menu may be shorter than before; for example, index 4
                                // with 3 companies falls back to 0.
                                if( company.size() <= companyIndex )
                                    companyIndex = 0;
                                companyText.setText(company.get(companyIndex).getName() + "(" + company.get(companyIndex).getCameraCount() +")");
                                Log.i("Sysout", "companyText:" + company +  company.get(companyIndex).getName() + "(" + company.get(companyIndex).getCameraCount() +")");
                                companyMonitorAdapter = new CompanyMonitorAdapter(Cache.getContext(), company, companyIndex);
                                companyListView.setAdapter(companyMonitorAdapter);
                                // Cameras are only requested when at least one company came back;
                                // otherwise the list stays empty.
                                refreshMonitors();
                            }

                        }else{
                            // Shows the server's message when it is non-empty, otherwise the
                            // generic error string.
                            Toast.makeText(Cache.getContext().getApplicationContext(), Transform.null2String(resultListDto.getMsg()).equals("")?getResources().getString(R.string.errorMsg):Transform.null2String(resultListDto.getMsg()), Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case 3:
                {
                    // This branch does not stop the swipe spinner, because message 2 already did
                    // so before this page was requested.
                    if(monitorVoResultListDto != null && monitorVoResultListDto.getStatus() != null){
                        if(monitorVoResultListDto.getStatus() == 200){
                            List<MonitorVo> cameraList = monitorVoResultListDto.getData().getPageList();
                            list.addAll(cameraList);
                            // An empty page undoes the increment so the next pull asks for the
                            // same page again. For example, if page 4 returns nothing, pageNo goes
                            // back to 3 and the next pull requests 4.
                            if(cameraList.size() == 0 ){
                                pageNo--;
                            }
                            monitorAdapter.notifyDataSetChanged();
                            if(isLoadMore){
                                loadMoreLayout.loadmoreFinish(LoadMoreLayout.SUCCEED);
                                isLoadMore = !isLoadMore;
                            }
                        }else{
                            Toast.makeText(Cache.getContext().getApplicationContext(), Transform.null2String(monitorVoResultListDto.getMsg()).equals("")?getResources().getString(R.string.errorMsg):Transform.null2String(monitorVoResultListDto.getMsg()), Toast.LENGTH_LONG).show();
                            if(isLoadMore){
                                loadMoreLayout.loadmoreFinish(LoadMoreLayout.FAIL);
                                isLoadMore = !isLoadMore;
                                pageNo--;
                            }
                        }
                    }else{
                        Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        if(isLoadMore){
                            loadMoreLayout.loadmoreFinish(LoadMoreLayout.FAIL);
                            isLoadMore = !isLoadMore;
                            pageNo--;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the company menu with no parameters. It stores the result in resultListDto and posts
     * 2, or posts -1 if the call throws.
     */
    void refreshData(){
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    resultListDto = ServerMain.listCompanyMenu("get", getResources().getString(R.string.listCompanyMenu), null);

                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    handler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * One-based page number sent with each camera request; the handlers lower it again when a page
     * fails or comes back empty.
     */
    int pageNo = 1;
    List<MonitorVo> list = new ArrayList<>();
    /**
     * Requests one page of cameras for the selected company. companyIndex and pageNo are read when
     * the task runs on the pool thread, not when it is queued, so the request uses the values
     * current at that moment.
     */
    void refreshMonitors(){
        Log.i("sysout", "pageNo==>"+ pageNo);
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This local list of query parameters hides the list field inside the
                    // runnable.
                    List<BasicNameValuePair> list = new ArrayList<>();
                    list.add(new BasicNameValuePair("company", company.get(companyIndex).getId()));
                    list.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
                    // The page size comes from a string resource, so it is sent exactly as written
                    // there.
                    list.add(new BasicNameValuePair("pageSize", getResources().getString(R.string.page_size)));
                    monitorVoResultListDto = ServerMain.listAppCameraVo("get", getResources().getString(R.string.listAppCameraVo), list);

                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    handler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.compamy_select:
                // Closing slides the panel up with to_top and greys the header. Opening shows the
                // panel and backdrop, turns the header blue and slides the panel in with from_top.
                if(compamySelectFlag) {
                    selectIcon.setImageResource(R.mipmap.pull_999);
                    companyText.setTextColor(ContextCompat.getColor(Cache.getContext(), R.color.color999));
                    Animation myAnimation = AnimationUtils.loadAnimation(Cache.getContext(), R.anim.to_top);
                    companys.startAnimation(myAnimation);
                    companys.setVisibility(View.GONE);
                    companysBg.setVisibility(View.GONE);
                }else{
                    companyText.setTextColor(ContextCompat.getColor(Cache.getContext(), R.color.mainColorBlue));
                    selectIcon.setImageResource(R.mipmap.push_main_blue);
                    companys.setVisibility(View.VISIBLE);
                    companysBg.setVisibility(View.VISIBLE);
                    Animation myAnimation2 = AnimationUtils.loadAnimation(Cache.getContext(), R.anim.from_top);
                    companys.startAnimation(myAnimation2);
                }
                compamySelectFlag = !compamySelectFlag;
                break;
            // A tap on the dim backdrop always closes the dropdown, whatever the flag held.
            case R.id.companys_bg:
                selectIcon.setImageResource(R.mipmap.pull_999);
                companyText.setTextColor(ContextCompat.getColor(Cache.getContext(), R.color.color999));
                Animation myAnimation = AnimationUtils.loadAnimation(Cache.getContext(), R.anim.to_top);
                companys.startAnimation(myAnimation);
                companys.setVisibility(View.GONE);
                companysBg.setVisibility(View.GONE);
                compamySelectFlag = false;
                break;
            default:
                break;
        }
    }


    /**
     * Receives the load-more layout's gestures. Pull-down finishes at once, because reloading is
     * left to the SwipeRefreshLayout, while pull-up fetches the next page.
     */
    public class Listener implements LoadMoreLayout.OnRefreshListener {

        @Override
        public void onRefresh(LoadMoreLayout pullToRefreshLayout) {
            // Keeps the layout that raised the event, so the handler's later refreshFinish or
            // loadmoreFinish calls reach it.
            loadMoreLayout = pullToRefreshLayout;
            loadMoreLayout.refreshFinish(LoadMoreLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(LoadMoreLayout pullToRefreshLayout) {
            loadMoreLayout = pullToRefreshLayout;
            // The next page is requested with the incremented number; the handler lowers it again
            // if the page fails or is empty.
            pageNo++;
            // Marks the request as a load-more; the handler flips it back once the page succeeds
            // or fails.
            isLoadMore = !isLoadMore;
            refreshMonitors();
        }

    }
}
