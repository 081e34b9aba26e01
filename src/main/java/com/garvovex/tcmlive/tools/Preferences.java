/*
 * Static accessors over one SPUtils store named "db_tcmlive". Strings and booleans are kept under
 * fixed keys, and objects and lists are stored as Gson JSON strings and parsed back on read. Unset
 * boolean flags read as true. The device id is generated on first request and then reused.
 */
package com.garvovex.tcmlive.tools;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvovex.tcmlive.TCMLiveApp;
import com.garvovex.tcmlive.net.model.AdvertBean;
import com.garvovex.tcmlive.net.model.ArchivesAreas;
import com.garvovex.tcmlive.net.model.ArchivesUser;
import com.ws.common.utils.SPUtils;

import java.util.List;

/**
 * SharedPreferences
 */
public class Preferences {

    /**
     * Only some keys are constants and the rest are inline literals. "user_id" and "currentUserId"
     * are separate entries, so setUserId and setCurrentUserId never overwrite each other.
     */
    private static final String USER_ID = "user_id";
    private static final String FIRST_OPEN = "first_open";
    private static final String FIRST_ENTER_FOLLOW = "first_enter_follow";
    private static final String ADVERT = "advert";
    private static final String UUID = "uuid";

    private static SPUtils preferences(){
        return SPUtils.getInstance("db_tcmlive");
    }

    /**
     * 存储当前登录的userID号
     *
     * @param userId 保存用户ID
     */
    public static void setCurrentUserId(String userId) {
        preferences().put("currentUserId", userId);
    }

    public static String getCurrentUserId() {
        return preferences().getString("currentUserId");
    }

    /**
     * 是否是第一次打开APP
     */
    public static boolean isFirstOpen() {
        // A fresh install reads as first open until setFirstOpen(false) is written.
        return preferences().getBoolean(FIRST_OPEN, true);
    }

    /**
     * 是否是第一次进入关注
     */
    public static boolean isFirstEnterFollow() {
        return preferences().getBoolean(FIRST_ENTER_FOLLOW, true);
    }

    /**
     * 是否是第一次进入关注
     */
    public static void setFirstEnterFollow(boolean isFirstEnterFollow) {
        preferences().put(FIRST_ENTER_FOLLOW, isFirstEnterFollow);
    }

    /**
     * 第一次进入APP
     */
    public static void setFirstOpen(boolean first) {
        preferences().put(FIRST_OPEN, first);
    }

    /**
     * 登陆后保存userId
     */
    public static void setUserId(String userId) {
        preferences().put(USER_ID, userId);
    }

    public static String getUserId() {
        return preferences().getString(USER_ID);
    }

    /**
     * 登陆后的token
     */
    public static void setAccessToken(String accessToken) {
        preferences().put("accessToken", accessToken);
    }

    public static String getAccessToken() {
        return preferences().getString("accessToken");
    }

    /**
     * 广告数据
     */
    public static void setAdvert(AdvertBean advert) {
        // The whole AdvertBean is written as one JSON string, replacing any earlier value.
        String json = new Gson().toJson(advert);
        preferences().put(ADVERT, json);
    }

    public static void setEnableDataman(boolean flux) {
        preferences().put("EnableDataman", flux);
    }

    public static boolean isEnableDataman() {
        // Defaults to true when the flag has never been stored.
        return preferences().getBoolean("EnableDataman", true);
    }


    public static AdvertBean getAdvert() {
        String json = preferences().getString(ADVERT);
        // There is no emptiness check here. Gson returns null for an empty or null string, so
        // callers get null when no advert has been saved.
        return new Gson().fromJson(json, AdvertBean.class);
    }

    /**
     * 地址数据，保存成json字符串
     */
    public static void setAddressData(List<ArchivesAreas> addressData) {
        String json = new Gson().toJson(addressData);
        preferences().put("addressData", json);
    }

    public static List<ArchivesAreas> getAddressData() {
        String json = preferences().getString("addressData");
        // Returns null, not an empty list, when nothing has been saved.
        if (TextUtils.isEmpty(json))
            return null;

        // The TypeToken keeps the generic element type, so the elements come back as ArchivesAreas
        // rather than generic maps.
        return new Gson().fromJson(json, new TypeToken<List<ArchivesAreas>>() {
        }.getType());
    }

    /**
     * 用户档案信息
     */
    public static void setArchivesUserInfo(ArchivesUser archivesUser) {
        String json = new Gson().toJson(archivesUser);
        preferences().put("archivesUserInfo", json);
    }

    public static ArchivesUser getArchivesUserInfo() {
        String json = preferences().getString("archivesUserInfo");
        // Like getAdvert, this yields null when no profile has been stored.
        return new Gson().fromJson(json, ArchivesUser.class);
    }

    /**
     * 档案用户id
     */
    public static void setArchivesUserId(String id) {
        preferences().put("archivesUserId", id);
    }

    public static String getArchivesUserId() {
        return preferences().getString("archivesUserId");
    }

    /**
     * 弹幕开关
     */
    public static void setDanmakuSwitch(boolean value) {
        preferences().put("danmakuSwitch", value);
    }

    public static boolean getDanmakuSwitch() {
        // Danmaku is treated as on until a value is saved.
        return preferences().getBoolean("danmakuSwitch", true);
    }

    //获取设备id
    public static String getUUID() {
        String lastDeviceID = preferences().getString(UUID);
        // The id is generated from the application context and persisted only on the first call.
        // Later calls return the stored value, so it stays stable while the preferences survive.
        if (TextUtils.isEmpty(lastDeviceID)) {
            DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(TCMLiveApp.getContext());
            lastDeviceID = deviceUuidFactory.getDeviceUuid().toString();
            preferences().put(UUID, lastDeviceID);
        }
        return lastDeviceID;
    }
}
