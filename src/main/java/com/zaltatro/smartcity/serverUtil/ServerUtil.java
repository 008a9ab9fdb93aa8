/*
 * Small HTTP client on HttpURLConnection. doGet, doPost and login all go through request, which
 * builds the URL, sends form-encoded parameters, adds the saved token header when asked, and
 * returns the body as UTF-8 text. Failures never reach the caller as exceptions: a non-200 status
 * or any exception gives null. getYsAccessToken wraps one GET in a cache, keeping an access token
 * and its expiry in Preferences.
 */
package com.zaltatro.smartcity.serverUtil;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zaltatro.smartcity.Cache;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.config.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP请求
 */
public class ServerUtil {

    /**
     * Used for both the connect and the read timeout, in milliseconds, so each phase fails after
     * about 10 seconds.
     */
    private static final int TIMEOUT = 10000;

    public static String doGet(String path, List<BasicNameValuePair> params) {
        return request("GET", path, params, true);
    }

    public static String doPost(String path, List<BasicNameValuePair> params) {
        return request("POST", path, params, true);
    }

    /**
     * Converts the map to pairs and sends them without the token header; the map's iteration order
     * sets the parameter order.
     */
    public static String login(Map<String, String> params, String path) {
        List<BasicNameValuePair> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return request("POST", path, list, false);
    }

    /**
     * 获取萤石云accessToken，未过期时使用本地保存的
     */
    public static String getYsAccessToken() {
        try {
            String accessToken = Preferences.getAccessToken();
            String expireTime = Preferences.getExpireTime();
            // The expiry is parsed as epoch milliseconds and compared with the current time. A
            // non-numeric value throws, is caught, and the method returns null.
            if (accessToken != null && expireTime != null && Long.parseLong(expireTime) > System.currentTimeMillis()) {
                return accessToken;
            }
            // Null params mean a plain GET with no query string; the token header is sent because
            // doGet passes withToken true.
            String result = doGet(Cache.getContext().getString(R.string.ysAccessToken), null);
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            JSONObject jsonObject = JSONObject.parseObject(result);
            JSONObject data = jsonObject.getJSONObject("data");
            // getIntValue gives 0 when status is absent, so a missing status counts as failure.
            if (jsonObject.getIntValue("status") != 200 || data == null) {
                return null;
            }
            accessToken = data.getString("accessToken");
            Preferences.saveAccessToken(accessToken);
            Preferences.saveExpireTime(data.getString("expireTime"));
            return accessToken;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 参数转为 name=value&name=value（UTF-8编码，null值为空串）
     */
    private static String encode(List<BasicNameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (BasicNameValuePair pair : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // For the pairs a=1 and b=null the result is a=1&b=, and URLEncoder turns spaces
                // into +.
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * 相对路径拼接服务器基地址，绝对路径(http...)直接使用
     */
    private static String request(String method, String path, List<BasicNameValuePair> params, boolean withToken) {
        // For path /list with base address B the URL is B/list; a path that begins with http is
        // used as given.
        String url = path.startsWith("http") ? path : Preferences.getServerUrl() + path;
        HttpURLConnection conn = null;
        try {
            String data = encode(params);
            if ("GET".equals(method) && data.length() > 0) {
                // Appends with & when the URL already has a query, so /a?x=1 plus b=2 gives
                // /a?x=1&b=2.
                url += (url.contains("?") ? "&" : "?") + data;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            String token = Preferences.getToken();
            if (withToken && token != null) {
                conn.setRequestProperty("token", token);
            }
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(data.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, including other 2xx codes, is logged and returned as
            // null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i("sysout", method + " " + url + " => " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // The body is read in 4096-byte chunks up to end of stream and decoded only at the
            // end, so a multi-byte UTF-8 character split across chunks comes out intact.
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            in.close();
            return new String(bos.toByteArray(), "UTF-8");
        } catch (Exception e) {
            Log.i("sysout", method + " " + url + " => " + e);
            return null;
        } finally {
            // Runs on every path, including the null returns, so the connection is always
            // released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
