/*
 * Keeps the app's login, selection and configuration values in one private SharedPreferences file,
 * exposed as static save, get and remove methods keyed by the private constants. The public
 * methods delegate to a few private helpers: strings go through saveString and getString, the
 * device counts through saveInt and getInt. Each helper opens the file again through
 * getSharedPreferences, which depends on Cache.getContext(). Writes use commit, so they reach the
 * file before the call returns, and the password is stored only as a digest.
 */
package com.zaltatro.smartcity.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zaltatro.smartcity.Cache;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Preferences {
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_USER_PASSWORD = "password";
    private static final String KEY_USER_TOKEN = "token";
    private static final String KEY_COMPANY= "company";
    private static final String KEY_BUILD= "build";
    private static final String KEY_GARRISON_AREA= "garrisonArea";
    private static final String KEY_BUILDID= "buildId";
    private static final String KEY_AREA_ID= "AreaId";
    private static final String KEY_SERVER_URL = "serverUrl";
    private static final String KEY_LOCAL_SERVER = "localServer";
    private static final String KEY_ID = "notifyId";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_ACCESS_TOKEN_EXPIRE_TIME = "expireTime";
    private static final String KEY_OFFLINE = "offline";
    private static final String KEY_ONLINE = "online";
    private static final String KEY_LocalVERSION = "localVersion";
    private static final String KEY_UPDATE_MSG = "UpdateMsg";
    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_SYS_TYPE = "sysType";
    private static final String KEY_CAMERA_TYPE = "cameraType";
    public static void saveUserName(String name){
        saveString(KEY_USER_NAME,name);
    }

    public static String getUserName(){
        return   getString(KEY_USER_NAME);
    }

    //只保存密码的SHA-256摘要，偏好文件里不留明文密码
    public static void savePassword(String password){
        try {
            // Hashes the UTF-8 bytes with SHA-256 and stores the 32-byte digest as Base64 without
            // line breaks, which is 44 characters; a null password throws before anything is
            // saved.
            saveString(KEY_USER_PASSWORD,Base64.encodeToString(MessageDigest.getInstance("SHA-256")
                    .digest(password.getBytes(StandardCharsets.UTF_8)),Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a standard algorithm on Java platforms, so its absence is treated as a
            // broken runtime and rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    //获取密码的摘要
    public static String getPassword(){
        // Returns the stored Base64 digest, not the plain password, so a candidate must be hashed
        // the same way before comparing; null if nothing was saved.
        return   getString(KEY_USER_PASSWORD);
    }
    public static void saveToken(String token){
        saveString(KEY_USER_TOKEN,token);
    }
    public static String getToken(){
        return getString(KEY_USER_TOKEN);
    }
    //保存单位名称
    public static void saveCompany(String company){
        saveString(KEY_COMPANY,company);
    }
    //获取单位名称
    public static String getCompany(){
        return   getString(KEY_COMPANY);
    }

    //保存建筑名称
    public static void saveBuild(String build){
        saveString(KEY_BUILD,build);
    }
    //获取建筑名称
    public static String getBuild(){
        return   getString(KEY_BUILD);
    }
    //移除建筑名称
    public static void removeBuild(){
        remove(KEY_BUILD);
    }
    //保存部位名称
    public static void saveGarrisonArea(String garrisonArea){
        saveString(KEY_GARRISON_AREA,garrisonArea);
    }
    //获取部位名称
    public static String getGarrisonArea(){
        return   getString(KEY_GARRISON_AREA);
    }
    //移除部位名称
    public static void removeGarrisonArea(){
        remove(KEY_GARRISON_AREA);
    }
    //保存建筑ID
    public static void saveBuildId(String buildId){
        saveString(KEY_BUILDID,buildId);
    }
    //获取建筑ID
    public static String getBuildId(){
        return   getString(KEY_BUILDID);
    }
    //移除建筑ID
    public static void removeBuildId(){
        remove(KEY_BUILDID);
    }
    //保存部位ID
    public static void saveAreaId(String AreaId){
        saveString(KEY_AREA_ID,AreaId);
    }
    //获取部位ID
    public static String getAreaId(){
        return   getString(KEY_AREA_ID);
    }
    //移除部位ID
    public static void removeAreaId(){
        remove(KEY_AREA_ID);
    }

    //保存服务器基地址
    public static void saveServerUrl(String url){
        saveString(KEY_SERVER_URL,url);
    }

    public static String getServerUrl(){
        return   getString(KEY_SERVER_URL);
    }

    //保存本地服务器地址
    public static void saveLocalServer(String url){
        saveString(KEY_LOCAL_SERVER,url);
    }

    public static String getLocalServer(){
        return   getString(KEY_LOCAL_SERVER);
    }

    //保存通知ID
    public static void saveNotifyId(String id){
        saveString(KEY_ID,id);
    }

    public static String getNotifyId(){
        return   getString(KEY_ID);
    }

    //保存AccessToken
    public static void saveAccessToken(String accessToken){
        saveString(KEY_ACCESS_TOKEN,accessToken);
    }

    public static String getAccessToken(){
        return   getString(KEY_ACCESS_TOKEN);
    }

    //保存过期时间
    public static void saveExpireTime(String expireTime){
        saveString(KEY_ACCESS_TOKEN_EXPIRE_TIME,expireTime);
    }

    public static String getExpireTime(){
        return   getString(KEY_ACCESS_TOKEN_EXPIRE_TIME);
    }

    //保存级别
    public static void saveLevel(String level){saveString(KEY_LEVEL,level);}

    public static String getLevel(){return getString(KEY_LEVEL);}

    //保存本地版本号
    public static void saveLocalVersion(String localVersion){saveString(KEY_LocalVERSION,localVersion);}

    public static String getLocalVersion(){return getString(KEY_LocalVERSION);}

    //保存更新提示信息
    public static void saveUpdateMsg(String UpdateMsg){saveString(KEY_UPDATE_MSG,UpdateMsg);}

    public static String getUpdateMsg(){return getString(KEY_UPDATE_MSG);}

    /**
     * 产品名称
     * @param productName
     */
    public static void saveProductName(String productName){
        saveString(KEY_PRODUCT_NAME,productName);
    }

    public static String getProductName(){
        return getString(KEY_PRODUCT_NAME);
    }
    //移除产品名称
    public static void removeProductName(){
        remove(KEY_PRODUCT_NAME);
    }

    /**
     * 系统类型
     * @param sysType
     */
    public static void saveSysType(String sysType){
        saveString(KEY_SYS_TYPE,sysType);
    }

    public static String getSysType(){
        return getString(KEY_SYS_TYPE);
    }
    //移除系统类型
    public static void removeSysType(){
        remove(KEY_SYS_TYPE);
    }

    /**
     * 摄像头类型
     * @param cameraType
     */
    public static void saveCameraType(String cameraType){
        saveString(KEY_CAMERA_TYPE,cameraType);
    }

    public static String getCameraType(){
        return getString(KEY_CAMERA_TYPE);
    }
    //移除摄像头类型
    public static void removeCameraType(){
        remove(KEY_CAMERA_TYPE);
    }

    /**
     * 保存在线设备数量
     */
    public static void saveOnLine(int onLine){
        // Counts are written with putInt, so they must be read back with getInt; reading the same
        // key as a string would throw a ClassCastException.
        saveInt(KEY_ONLINE,onLine);
    }
    public static int getOnLine(){
        // Returns 0 both for a stored count of 0 and for a count that was never saved.
        return getInt(KEY_ONLINE);
    }

    /**
     * 保存离线设备数量
     * @param offLine
     */
    public static void saveOffLine(int offLine){
        saveInt(KEY_OFFLINE,offLine);
    }
    public static int getOffLine(){
        return getInt(KEY_OFFLINE);
    }


    private static void saveString(String key,String value){
        SharedPreferences.Editor editor=getSharedPreferences().edit();
        editor.putString(key,value);
        // commit writes to disk on the calling thread before returning; its boolean result is not
        // used.
        editor.commit();
    }

    private static String getString(String key){
        // A missing key yields null, which every string getter passes straight to its caller.
        String result = null;
        if(getSharedPreferences() != null) {
            result = getSharedPreferences().getString(key, null);
        }
        return result;
    }

    /**
     * Public and keyed by raw string, so outside callers can clear any entry, including ones
     * without a dedicated remove method, if they know the key text.
     */
    public static void remove(String key) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(key);
        editor.commit();
    }
    /**
     * Looks the file up on each call; the name and MODE_PRIVATE must stay the same or previously
     * saved values will no longer be found.
     */
    static SharedPreferences getSharedPreferences(){
        return Cache.getContext().getSharedPreferences("com.zaltatro.smartcity.",Context.MODE_PRIVATE);
    }

    private static void saveInt(String key,int value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(key,value);
        editor.commit();
    }
    /**
     * Defaults to 0 for a missing key.
     */
    public static int getInt(String key){
        if(getSharedPreferences() != null) {
            return getSharedPreferences().getInt(key, 0);
        }
        return 0;
    }
}
