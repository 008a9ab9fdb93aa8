/*
 * Shows a scrollable row of tabs above a swipeable pager of twelve pages. init first fills a list
 * of tab titles and a fixed array of page fragments. It then hands that array to the inner
 * FragmentPagerAdapter and links the TabLayout to the ViewPager, so picking a tab switches the
 * page and swiping moves the tab indicator. The adapter reads the outer titles and mFragmentArrays
 * fields directly, so both must be filled before the adapter is attached.
 */
package com.zaltatro.smartcity.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.fragment.deviceSpecial.ContentFragment;
import com.zaltatro.smartcity.fragment.deviceSpecial.ElectricFragment;
import com.zaltatro.smartcity.fragment.deviceSpecial.Home;
import com.zaltatro.smartcity.fragment.deviceSpecial.PressureFragment;

import java.util.ArrayList;
import java.util.List;

public class SmallFragment extends Fragment implements View.OnClickListener {

    /**
     * Tab labels, read by position in getPageTitle; entry i labels the page stored at
     * mFragmentArrays[i].
     */
    private List<String> titles;
    private TabLayout tabLayout=null;
    private ViewPager viewPager;
    /**
     * The array length, not the size of titles, sets the page count, so titles must hold at least
     * 12 entries in the same order or getPageTitle throws IndexOutOfBoundsException for the last
     * positions.
     */
    private android.support.v4.app.Fragment[] mFragmentArrays = new android.support.v4.app.Fragment[12];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jxcs, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        titles = new ArrayList<String>();
        titles.add("首页");
        titles.add("物联网关");
        titles.add("温感火灾探测");
        titles.add("烟雾探测");
        titles.add("压力传感器");
        titles.add("燃气传感器");
        titles.add("CO传感器");
        titles.add("门磁传感器");
        titles.add("手报");
        titles.add("水浸传感器");
        titles.add("用电安全检测设备");
        titles.add("开关");
        //初始化各fragment
        mFragmentArrays[0] = Home.newInstance();
        // Slot 0 holds Home, slot 4 a PressureFragment and slot 10 an ElectricFragment; every
        // other slot gets its own new ContentFragment, matched to the title at the same index.
        mFragmentArrays[1] = ContentFragment.newInstance();
        mFragmentArrays[2] = ContentFragment.newInstance();
        mFragmentArrays[3] = ContentFragment.newInstance();
        mFragmentArrays[4] = PressureFragment.newInstance();
        mFragmentArrays[5] = ContentFragment.newInstance();
        mFragmentArrays[6] = ContentFragment.newInstance();
        mFragmentArrays[7] = ContentFragment.newInstance();
        mFragmentArrays[8] = ContentFragment.newInstance();
        mFragmentArrays[9] = ContentFragment.newInstance();
        mFragmentArrays[10] = ElectricFragment.newInstance();
        mFragmentArrays[11] = ContentFragment.newInstance();

        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.tab_viewpager);
        // Scrollable mode lets the twelve tabs keep their natural width and scroll sideways
        // instead of being squeezed into the screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        //viewPager数据适配器（myPagerAdapter）加入的是Fragment！！！
        viewPager.setAdapter(new MyViewPagerAdapter(MainActivity.instance.getSupportFragmentManager()));
        //tabLayout和 viewPager 联动！！！
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();

        switch (v.getId()) {

        }
    }



    /**
     * Serves pages straight from the outer array, so a position always maps to the same fragment
     * object. It is built with MainActivity.instance's support FragmentManager, which must
     * therefore be non-null when init runs.
     */
    final class MyViewPagerAdapter extends FragmentPagerAdapter {
        //创建当前 Fragment 对象的时候加载该构造方法
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        //通过这个方法。来得到所需要的fragment
        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // There is no bounds check here; the pager only asks for positions below getCount(),
            // that is 0 to 11.
            return mFragmentArrays[position];
        }
        //返回Fragment 的个数
        @Override
        public int getCount() {
            return mFragmentArrays.length;
        }
        //在这个方法返回给 tabLayout中标淇
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }


}
