/*
 * Shows the defence areas of one building as a swipeable stack of cards. onCreate reads the
 * Building passed in the intent, then asks a pooled background thread to fetch the whole area list
 * from the server. That thread stores the response in a field and posts message 1 on success or -1
 * on any exception. The Handler, created on the main thread, turns a status 200 response into one
 * DefenceAreaFragment per area and sets up the ViewPager with a card transformer; every other
 * outcome shows a toast. The back view closes the screen.
 */
package com.zaltatro.smartcity.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.aohanyao.transformer.library.CardPageTransformer;
import com.aohanyao.transformer.library.conf.OnPageTransformerListener;
import com.aohanyao.transformer.library.conf.PageTransformerConfig;
import com.zaltatro.smartcity.Cache;
import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.entity.Building;
import com.zaltatro.smartcity.entity.DefenceArea;
import com.zaltatro.smartcity.entity.ResultPageListDto;
import com.zaltatro.smartcity.serverUtil.ServerMain;
import com.zaltatro.smartcity.ui.MyAppCompatActivity;
import com.zaltatro.smartcity.utils.Transform;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DefenceAreaActivity extends MyAppCompatActivity implements View.OnClickListener{
    private Building building;
    private ViewPager vpMain;
    private BaseFragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;
    private View back;
    ResultPageListDto<DefenceArea> defenceAreaResultListDto;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizontal);
        // The caller must put a Building under the building extra; the background request reads
        // its id.
        building = (Building) getIntent().getSerializableExtra("building");
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        // Created in onCreate, so it is bound to the main thread, where the views and toasts in
        // handleMessage must be touched.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        // A missing response or a missing status falls through to the generic
                        // error toast.
                        if(defenceAreaResultListDto != null && defenceAreaResultListDto.getStatus() != null){
                            if(defenceAreaResultListDto.getStatus() == 200){
                                // getFragments assigns vpMain, so it has to run before vpMain is
                                // used on the next line.
                                mFragments = getFragments(defenceAreaResultListDto.getData().getPageList(),defenceAreaResultListDto.getData().getTotalCount());
                                vpMain.setOffscreenPageLimit(mFragments.size()*2);
                                initPager(PageTransformerConfig.BOTTOM);
                            }else {
                                // Shows the server message when it is non-empty after null2String,
                                // otherwise the app's errorMsg string.
                                Toast.makeText(Cache.getContext().getApplicationContext(),Transform.null2String(defenceAreaResultListDto.getMsg()).equals("")?getResources().getString(R.string.errorMsg):Transform.null2String(defenceAreaResultListDto.getMsg()),Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(Cache.getContext().getApplicationContext(),getResources().getString(R.string.errorMsg),Toast.LENGTH_LONG).show();
                        }
                        break;
                    case -1:
                        Toast.makeText(Cache.getContext().getApplicationContext(),getResources().getString(R.string.errorMsg),Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        };
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BasicNameValuePair> paramList = new ArrayList<>();
                    paramList.add(new BasicNameValuePair("buildingId", building.getBuildingId()));
                    // Requesting page 1 with a page size of Integer.MAX_VALUE (2147483647) asks
                    // for every area in a single page.
                    paramList.add(new BasicNameValuePair("pageNo", "1"));
                    paramList.add(new BasicNameValuePair("pageSize", String.valueOf(Integer.MAX_VALUE)));
                    // Written on the worker thread and read in handleMessage only after the
                    // message below is sent.
                    defenceAreaResultListDto = ServerMain.listDefenceArea("get",getResources().getString(R.string.defenceAreaList), paramList);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    handler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }

            }
        });



    }

    /**
     * Installs the transformer before the adapter and sets the offscreen limit to the fragment
     * count, replacing the doubled limit set in handleMessage.
     */
    private void initPager(@PageTransformerConfig.ViewType int mViewType) {
        vpMain.setOffscreenPageLimit(mFragments.size());

        vpMain.setPageTransformer(
                true,
                CardPageTransformer
                        .getBuild()
                        .addAnimationType(PageTransformerConfig.ROTATION)
                        .setRotation(-45)
                        .addAnimationType(PageTransformerConfig.ALPHA)
                        .setViewType(mViewType)
                        .setOnPageTransformerListener(new OnPageTransformerListener() {
                            @Override
                            public void onPageTransformerListener(View page, float position) {

                            }
                        })
                        .setTranslationOffset(40)
                        .setScaleOffset(80)
                        .create(vpMain)
        );
        // Set last, after the page transformer is in place, using the list built by getFragments.
        mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mFragments, null);
        vpMain.setAdapter(mAdapter);
    }

    @NonNull
    private List<Fragment> getFragments(List<DefenceArea> list, int num) {
        vpMain = (ViewPager) findViewById(R.id.vp_main);
        List<Fragment> mFragments = new ArrayList<>();
        int i = 1;
        for (DefenceArea defenceArea:list) {
            mFragments.add(DefenceAreaFragment.newInstance(i,String.valueOf(num),defenceArea, building));
            i++;
        }
        return mFragments;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back){
            finish();
        }
    }
}
