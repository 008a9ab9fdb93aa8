/*
 * Keeps one Context in a static field; the application sets it at startup so static code can look
 * it up later.
 */
package com.zaltatro.smartcity;

import android.content.Context;

public class Cache {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        Cache.context = context;
    }
}
