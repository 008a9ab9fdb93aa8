// Stand-in for EZVIZ's EZUIKit (not served by any registry here): keeps the access token the player needs.
package com.ezvizuikit.open;

import android.app.Application;

public class EZUIKit {
    private static String accessToken;

    public static void setDebug(boolean enabled) { }
    public static boolean initWithAppKey(Application application, String appKey) { return application != null && appKey != null && !appKey.isEmpty(); }
    public static void setAccessToken(String token) { accessToken = token; }
    public static String getAccessToken() { return accessToken; }
}
