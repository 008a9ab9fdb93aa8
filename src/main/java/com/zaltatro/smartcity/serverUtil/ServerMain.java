/*
 * Sends requests to the backend and turns the JSON replies into typed result envelopes with
 * fastjson. Every public method except login goes through the private server helper. That helper
 * picks POST or GET, and on a status of 601 clears the saved token and opens LoginActivity. Most
 * methods then return null for an empty reply and otherwise parse the text into ResultDto,
 * ResultObjectDto, ResultListDto or ResultPageListDto, with the entity type fixed by an anonymous
 * TypeReference. The class keeps no fields of its own; the only shared state it touches is the
 * token in Preferences and the context from Cache.
 */
package com.zaltatro.smartcity.serverUtil;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.zaltatro.smartcity.Cache;
import com.zaltatro.smartcity.config.Preferences;
import com.zaltatro.smartcity.entity.AlertAnalysis;
import com.zaltatro.smartcity.entity.AlertHandle;
import com.zaltatro.smartcity.entity.Building;
import com.zaltatro.smartcity.entity.BuildingList;
import com.zaltatro.smartcity.entity.DefenceArea;
import com.zaltatro.smartcity.entity.Device;
import com.zaltatro.smartcity.entity.DeviceClassification;
import com.zaltatro.smartcity.entity.DeviceHistorySmallAlert;
import com.zaltatro.smartcity.entity.DeviceHistoryUnitAlert;
import com.zaltatro.smartcity.entity.DeviceList;
import com.zaltatro.smartcity.entity.DeviceStatus;
import com.zaltatro.smartcity.entity.MonitorCompany;
import com.zaltatro.smartcity.entity.MonitorVo;
import com.zaltatro.smartcity.entity.RealTimeAlertMessage;
import com.zaltatro.smartcity.entity.ResultDto;
import com.zaltatro.smartcity.entity.ResultListDto;
import com.zaltatro.smartcity.entity.ResultObjectDto;
import com.zaltatro.smartcity.entity.ResultPageListDto;
import com.zaltatro.smartcity.entity.StatisticalVo;
import com.zaltatro.smartcity.entity.User;
import com.zaltatro.smartcity.login.LoginActivity;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class ServerMain {

    /**
     * Used for endpoints that answer with a bare JSON array. The array is wrapped in an envelope
     * so that it fits ResultListDto, and each element is kept as a string map rather than an
     * entity.
     */
    public static ResultListDto<Map<String, String>> getServerList(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        // For example, a reply of [{"id":"3"}] becomes
        // {"status":200,"msg":"","data":[{"id":"3"}]}. The status of 200 and the empty msg are
        // written here and never come from the server. server returns array replies unchanged, so
        // the text is still a bare array at this point.
        result = "{\"status\":200,\"msg\":\"\",\"data\":" + result + "}";
        ResultListDto<Map<String, String>> resultObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultListDto<Map<String, String>>>() {
                });
        return resultObjectDto;
    }

    /**
     * Unlike getServerList, the reply is parsed as it arrives, so the server must already send the
     * status/data envelope.
     */
    public static ResultListDto<RealTimeAlertMessage> getRealTimeAlertMessage(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultListDto<RealTimeAlertMessage> resultObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultListDto<RealTimeAlertMessage>>() {
                });
        return resultObjectDto;
    }

    /**
     * Sends a string map through ServerUtil.login rather than server, so the 601 token check does
     * not run on this call.
     */
    public static ResultObjectDto<User> login(String path, Map<String, String> parmsMap) {
        String result = ServerUtil.login(parmsMap, path);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(result);
            // The login reply carries its status under "code", while ResultObjectDto reads
            // "status". The key is renamed in place, keeping its value; for example
            // {"code":200,...} becomes {"status":200,...}.
            if (jsonObject.has("code")) {
                jsonObject.put("status", jsonObject.remove("code"));
                result = jsonObject.toString();
            }
        } catch (JSONException e) {
            // If the reply is not a JSON object, the rename is skipped and fastjson below gets the
            // unchanged text.
            e.printStackTrace();
        }
        ResultObjectDto<User> mobileObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultObjectDto<User>>() {
                });
        return mobileObjectDto;
    }


    /**
     * There is no empty check here, unlike most methods, so whatever server returns, null
     * included, goes straight to fastjson.
     */
    public static ResultObjectDto<User> getUserInfo(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        Log.i("sysout", "userInfo_result：" + result);
        ResultObjectDto<User> resultObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultObjectDto<User>>() {
                });
        return resultObjectDto;
    }


    /**
     * Parses the reply with the same User envelope type as getUserInfo.
     */
    public static ResultObjectDto<User> versionUpdate(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        Log.i("sysout", "userInfo_result：" + result);
        ResultObjectDto<User> resultObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultObjectDto<User>>() {
                });
        return resultObjectDto;
    }


    /**
     * Uses the raw ResultListDto with no type argument, so the list elements are not bound to an
     * entity class.
     */
    public static ResultListDto alertConfirm(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        Log.i("sysout", "alertConfirm_result：" + result);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultListDto resultListDto = JSONObject.parseObject(result,
                new TypeReference<ResultListDto>() {
                });
        return resultListDto;
    }


    /**
     * Returns the whole list at once. The methods that return ResultPageListDto are the ones whose
     * replies carry paging.
     */
    public static ResultListDto<BuildingList> getBuiddingList(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        Log.i("sysout", "BuiddingList_result：" + result);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultListDto<BuildingList> resultListDto = JSONObject.parseObject(result,
                new TypeReference<ResultListDto<BuildingList>>() {
                });
        return resultListDto;
    }

    /**
     * Returns a single Building in the data field of the envelope.
     */
    public static ResultObjectDto<Building> getBuiddingDetail(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultObjectDto<Building> resultObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultObjectDto<Building>>() {
                });
        return resultObjectDto;
    }

    public static ResultListDto<MonitorCompany> listCompanyMenu(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        Log.i("sysout", "CompanyMenu_result：" + result);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultListDto<MonitorCompany> resultObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultListDto<MonitorCompany>>() {
                });
        return resultObjectDto;
    }

    /**
     * The paged envelope carries MonitorVo items; any paging parameters are up to the caller to
     * put in parmsMap.
     */
    public static ResultPageListDto<MonitorVo> listAppCameraVo(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultPageListDto<MonitorVo> resultObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultPageListDto<MonitorVo>>() {
                });
        return resultObjectDto;
    }

    /**
     * Same flow as listAppCameraVo, with DefenceArea items and the raw reply logged first.
     */
    public static ResultPageListDto<DefenceArea> listDefenceArea(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        Log.i("sysout", "listDefenceArea:" + result);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultPageListDto<DefenceArea> resultObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultPageListDto<DefenceArea>>() {
                });
        return resultObjectDto;
    }

    /**
     * Items are Device, not DeviceList as in ListDevice, so the two methods cannot share a result
     * type.
     */
    public static ResultPageListDto<Device> listDeviceOfDefenceArea(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        Log.i("sysout", "listDeviceOfDefenceArea:" + result);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultPageListDto<Device> resultObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultPageListDto<Device>>() {
                });
        return resultObjectDto;
    }

    public static ResultPageListDto<DeviceList> ListDevice(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        Log.i("sysout", "DeviceList:" + result);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultPageListDto<DeviceList> resultPageListDto = JSONObject.parseObject(result, new TypeReference<ResultPageListDto<DeviceList>>() {
        });
        return resultPageListDto;
    }

    /**
     * Sends no parameters: a null list is passed on to ServerUtil for both GET and POST.
     */
    public static ResultObjectDto<StatisticalVo> dataStatisticals(String method, String path) {
        String result = server(method, path, null);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultObjectDto<StatisticalVo> resultObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultObjectDto<StatisticalVo>>() {
                });
        return resultObjectDto;
    }

    /**
     * Also parameterless; the reply is a list of device categories parsed into
     * DeviceClassification.
     */
    public static ResultListDto<DeviceClassification> getDeviceClassification(String method, String path) {
        String result = server(method, path, null);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultListDto<DeviceClassification> resultObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultListDto<DeviceClassification>>() {
                });
        return resultObjectDto;
    }

    /**
     * Parameterless; the reply holds one DeviceStatus object in its data field.
     */
    public static ResultObjectDto<DeviceStatus> getDeviceStatusCount(String method, String path) {
        String result = server(method, path, null);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultObjectDto<DeviceStatus> resultObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultObjectDto<DeviceStatus>>() {
                });
        return resultObjectDto;
    }

    /**
     * Parses into the plain ResultDto, so only the base envelope is read and no data type is
     * bound.
     */
    public static ResultDto selectSerialNumb(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        Log.i("sysout", "selectSerialNumb_result：" + result);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultDto resultDto = JSONObject.parseObject(result,
                new TypeReference<ResultDto>() {
                });
        return resultDto;
    }

    /**
     * Same base-envelope parsing as selectSerialNumb; the raw reply is logged before the empty
     * check.
     */
    public static ResultDto addDevice(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        Log.i("sysout", "addDevice_result：" + result);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultDto resultDto = JSONObject.parseObject(result,
                new TypeReference<ResultDto>() {
                });
        return resultDto;
    }

    public static ResultListDto<AlertAnalysis> getAlertAnalysis(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultListDto<AlertAnalysis> resultObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultListDto<AlertAnalysis>>() {
                });
        return resultObjectDto;
    }

    public static ResultListDto<AlertHandle> getAlertHandle(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultListDto<AlertHandle> resultObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultListDto<AlertHandle>>() {
                });
        return resultObjectDto;
    }

    /**
     * Parses into the same DeviceHistorySmallAlert type as getDeviceHistorySmallAlert. The two
     * methods differ only in the path the caller passes.
     */
    public static ResultListDto<DeviceHistorySmallAlert> getDeviceHistoryAlert(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultListDto<DeviceHistorySmallAlert> resultObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultListDto<DeviceHistorySmallAlert>>() {
                });
        return resultObjectDto;
    }

    public static ResultListDto<DeviceHistorySmallAlert> getDeviceHistorySmallAlert(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultListDto<DeviceHistorySmallAlert> resultObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultListDto<DeviceHistorySmallAlert>>() {
                });
        return resultObjectDto;
    }

    /**
     * Same flow, but each list element is bound to DeviceHistoryUnitAlert.
     */
    public static ResultListDto<DeviceHistoryUnitAlert> getDeviceHistoryUnitAlert(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultListDto<DeviceHistoryUnitAlert> resultObjectDto = JSONObject.parseObject(result,
                new TypeReference<ResultListDto<DeviceHistoryUnitAlert>>() {
                });
        return resultObjectDto;
    }

    /**
     * A catch-all for calls whose reply only needs the base ResultDto fields, whatever the path.
     */
    public static ResultDto generalMethod(String method, String path, List<BasicNameValuePair> parmsMap) {
        String result = server(method, path, parmsMap);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResultDto resultDto = JSONObject.parseObject(result,
                new TypeReference<ResultDto>() {
                });
        return resultDto;
    }

    /**
     * 网络请求
     *
     * @param method
     * @param path
     * @param parmsMap
     * @return result
     */
    private static String server(String method, String path, List<BasicNameValuePair> parmsMap) {
        // Only the exact lowercase string "post" sends a POST. Any other value, including "POST",
        // "get" or null, falls through to doGet.
        String result = "";
        if ("post".equals(method)) {
            result = ServerUtil.doPost(path, parmsMap);
        } else {
            result = ServerUtil.doGet(path, parmsMap);
        }
        // An empty reply is turned into null, so callers that check TextUtils.isEmpty treat both a
        // failed call and an empty body the same way.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        // A reply starting with "[{" is an array of objects and has no top-level status to
        // inspect, so the 601 check is skipped for it. An empty array "[]" does not match this
        // prefix; it reaches org.json, fails as an object and is returned unchanged.
        if (!result.startsWith("[{")) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                // On status 601 the token is cleared before the login screen opens, so later
                // requests do not send it again. The body is still returned, and the calling
                // method goes on to parse it.
                if (jsonObject.has("status") && jsonObject.getInt("status") == 601) {
                    Preferences.saveToken(null);
                    Intent intent = new Intent();
                    intent.putExtra("tokenExpired", true);
                    // The start comes from the application context in Cache rather than an
                    // Activity, so FLAG_ACTIVITY_NEW_TASK is required. FLAG_ACTIVITY_CLEAR_TASK
                    // clears the existing task, so LoginActivity becomes its only screen.
                    intent.setClass(Cache.getContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Cache.getContext().startActivity(intent);
                }
            } catch (JSONException e) {
                // A body that is not a JSON object only has its stack trace printed and is still
                // returned as is.
                e.printStackTrace();
            }
        }
        return result;
    }
}
