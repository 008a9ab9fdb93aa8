package com.zaltatro.smartcity.fragment;

import android.app.Fragment;

/**
 * “我的”页面基类
 */
public abstract class MyFragment extends Fragment {

    /**
     * 获取用户信息
     */
    abstract void initUserInfo();

    /**
     * 应用更新
     */
    abstract void AppUpdate();

    /**
     * 卸载应用
     */
    public abstract void uninstallApp();
}
