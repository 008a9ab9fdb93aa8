/*
 * Downloads an APK from the given URL on the app's normal thread pool and writes it to the app's
 * external files directory, or to the internal cache when that directory is unavailable. When the
 * copy finishes, it posts to the main thread an intent that opens the system installer for the
 * file. Any failure in connecting, reading or writing is only logged, and in that case no
 * installer is opened.
 */
package com.zaltatro.smartcity.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zaltatro.smartcity.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载apk并打开安装界面
 */
public class DownloadInstaller {
    private Context context;
    private String apkUrl;
    private String version;

    public DownloadInstaller(Context context, String apkUrl, String version) {
        this.context = context;
        this.apkUrl = apkUrl;
        this.version = version;
    }

    public void start() {
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = context.getExternalFilesDir(null);
                    if (dir == null) {
                        dir = context.getCacheDir();
                    }
                    // The file name depends only on version, so a later download of the same
                    // version overwrites the earlier file.
                    final File file = new File(dir, "smartcity_" + version + ".apk");
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    // Both timeouts are 10 seconds; a longer stall throws and ends in the catch
                    // below.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // try-with-resources closes both streams, and the finally disconnects even
                    // when opening the input stream throws.
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    Log.i("sysout", "apk下载完成：" + file.getAbsolutePath());
                    // The install screen is started from the main thread; FLAG_ACTIVITY_NEW_TASK
                    // lets context be a non-activity context such as the application.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    Log.i("sysout", "apk下载失败：" + e);
                    e.printStackTrace();
                }
            }
        });
    }
}
