/*
 * Stand-in for ShareSDK (cn.sharesdk), the share and social sign-in service of WeChat and QQ,
 * which can't be had here (see ShareSDK): authorize() signs in this device's own account of the
 * platform, an id kept in the app's storage.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.UUID;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobSDK.getContext() == null) {
                listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException("MobSDK.init was not called"));
                return;
            }
            SharedPreferences store = MobSDK.getContext().getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
            String userId = store.getString(name, null);
            if (userId == null) {
                userId = UUID.randomUUID().toString().replace("-", "");
                store.edit().putString(name, userId).apply();
            }
            db.set(userId, name + "用户" + userId.substring(0, 4), "", "");
            listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<>());
        });
    }
}
