/*
 * Sets up process-wide state for the app: a static lookup from device status codes to display
 * labels, a default map center, the shared Context in Cache, and one lazily built shared thread
 * pool. onCreate stores the Context first, so later static code can reach resources, and then
 * records the installed version name.
 */
package com.zaltatro.smartcity;

import android.app.Application;
import android.content.pm.PackageManager;

import com.zaltatro.smartcity.config.Preferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyApplication extends Application {

    /**
     * 设备状态
     */
    public static Map<String, String> deviceStatus = new HashMap<>();

    static {
        // Keys are two-digit text codes, so lookups must use "01", not 1.
        deviceStatus.put("01", "离线");
        deviceStatus.put("02", "故障");
        deviceStatus.put("03", "未激活");
        deviceStatus.put("04", "报警");
        deviceStatus.put("05", "屏蔽");
        deviceStatus.put("06", "正常");
    }

    /**
     * 地图默认中心点
     */
    public static Double latitude = 24.48;
    public static Double longitude = 118.09;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before anything reads Cache.getContext(), such as
        // ServerUtil.getYsAccessToken.
        Cache.setContext(this);
        try { // 每次启动都记下已安装的版本
            Preferences.saveLocalVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static class ThreadPoolProxyFactory {

        private static ThreadPoolProxy normalThreadPoolProxy;

        /**
         * Synchronized so that concurrent first calls still create only one pool.
         */
        public static synchronized ThreadPoolProxy getNormalThreadPoolProxy() {
            if (normalThreadPoolProxy == null) {
                normalThreadPoolProxy = new ThreadPoolProxy(5, 5, 3000);
            }
            return normalThreadPoolProxy;
        }
    }

    public static class ThreadPoolProxy {

        private final ThreadPoolExecutor executor;

        ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
            // The queue is unbounded, so the pool never grows past corePoolSize. For the shared
            // 5/5/3000 pool, a sixth task waits in the queue, and allowCoreThreadTimeOut lets
            // every idle thread end after 3000 ms.
            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
        }

        public void execute(Runnable task) {
            executor.execute(task);
        }
    }
}
