package com.garvovex.tcmlive.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garvovex.tcmlive.TCMLiveApp;
import com.garvovex.tcmlive.net.model.AdvertBean;
import com.garvovex.tcmlive.net.model.ArchivesUser;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * Small values kept in the app's own storage (SharedPreferences "db_tcmlive"), each as JSON under
 * its key.
 */
public class Local {

    private static final Gson GSON = new Gson();

    private static SharedPreferences preferences() {
        return TCMLiveApp.getContext().getSharedPreferences("db_tcmlive", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        preferences().edit().putString(key, GSON.toJson(value)).apply();
    }

    private static <T> T get(String key, Type type, T defaultValue) {
        String json = preferences().getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return defaultValue;
        }
        T value = GSON.fromJson(json, type);
        return value == null ? defaultValue : value;
    }

    /**
     * 上次启动缓存的广告
     */
    public static AdvertBean getAdvert() {
        return get("cuba58x7", AdvertBean.class, null);
    }

    /**
     * 健康档案的用户信息
     */
    public static ArchivesUser getArchivesUserInfo() {
        return get("orfwdxkr", ArchivesUser.class, null);
    }

    /**
     * 当前登录的用户id
     */
    public static String getUserId() {
        return get("vqzz7dbx", String.class, null);
    }

    /**
     * 是否允许使用移动数据播放
     */
    public static boolean isDataman() {
        return get("lf2vlfu7", Boolean.class, true);
    }

    /**
     * 是否仅在wifi下下载更新
     */
    public static boolean wifiDownloadApk() {
        return get("11rkkf0z", Boolean.class, true);
    }

    /**
     * 弹幕开关
     */
    public static boolean isOpenDanmaku() {
        return get("7zfhi21c", Boolean.class, true);
    }

    /**
     * 设备id, created on first use
     */
    public static String getUUID() {
        String uuid = get("uuid", String.class, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            put("uuid", uuid);
        }
        return uuid;
    }
}
