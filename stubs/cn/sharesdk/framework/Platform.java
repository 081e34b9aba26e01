/*
 * Stand-in for ShareSDK (cn.sharesdk), the share and social sign-in service of WeChat and QQ,
 * which can't be had here (see ShareSDK): authorize() signs in this device's own account of the
 * platform, an id kept in the app's storage; share() hands the content to the platform's client
 * app (WeChat or QQ) when it is installed, and reports the client missing otherwise.
 */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import cn.sharesdk.tencent.qq.QQClientNotExistException;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;
import java.util.UUID;

/**
 * authorize() signs in no real account: it makes a random 32-character id once per platform name,
 * keeps it in the "sharesdk" preferences, and fills the PlatformDb with that id, a name made of
 * the platform name, "用户" and the id's first four characters, and an empty icon and gender.
 * ShareSDK instead runs the platform's own sign-in. share() only starts a plain-text ACTION_SEND
 * to the WeChat or QQ client and never reads imageData or shareType, whereas ShareSDK sends the
 * content, image included, through the platform's share API.
 */
public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    /** A link card: title, text, image and url. */
    public static final int SHARE_WEBPAGE = 4;

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /** What a share sends. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;
        private Bitmap imageData;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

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

    /**
     * Sends the title, text and link to the platform's client app. The listener hears onComplete
     * once the client has taken it, or onError with WechatClientNotExistException /
     * QQClientNotExistException when the client is not installed.
     */
    public void share(ShareParams params) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Context context = MobSDK.getContext();
            if (context == null) {
                error(ACTION_SHARE, new IllegalStateException("MobSDK.init was not called"));
                return;
            }
            boolean wechat = name != null && name.startsWith("Wechat");
            boolean qq = "QQ".equals(name) || "QZone".equals(name);
            if (!wechat && !qq) {
                error(ACTION_SHARE, new IllegalArgumentException("unknown platform " + name));
                return;
            }
            String clientPackage = wechat ? WECHAT_PACKAGE : QQ_PACKAGE;
            Throwable missing = wechat ? new WechatClientNotExistException() : new QQClientNotExistException();
            try {
                context.getPackageManager().getPackageInfo(clientPackage, 0);
            } catch (PackageManager.NameNotFoundException e) {
                error(ACTION_SHARE, missing);
                return;
            }
            StringBuilder content = new StringBuilder();
            for (String part : new String[]{params.text, params.url != null ? params.url : params.titleUrl, params.imageUrl}) {
                if (part != null && !part.isEmpty()) {
                    content.append(content.length() > 0 ? "\n" : "").append(part);
                }
            }
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .setPackage(clientPackage)
                    .putExtra(Intent.EXTRA_SUBJECT, params.title)
                    .putExtra(Intent.EXTRA_TEXT, content.toString())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                error(ACTION_SHARE, missing);
                return;
            }
            if (listener != null) {
                listener.onComplete(this, ACTION_SHARE, new HashMap<>());
            }
        });
    }

    private void error(int action, Throwable throwable) {
        if (listener != null) {
            listener.onError(this, action, throwable);
        }
    }
}
