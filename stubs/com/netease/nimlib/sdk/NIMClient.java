/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be
 * had here: a local, in-process replacement of the members this app calls. The services work on
 * LocalIMServer, which keeps the messages, recent contacts and user infos.
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(AuthService.class, new AuthService());
        SERVICES.put(MsgService.class, new MsgService());
        SERVICES.put(MsgServiceObserve.class, new MsgServiceObserve());
        SERVICES.put(UserService.class, new UserService());
        SERVICES.put(UserServiceObserve.class, new UserServiceObserve());
    }

    /**
     * Starts the IM client at application start; with a stored login the account is signed in
     * again at once. The options say how messages from others would be announced in the status
     * bar; this stand-in announces none.
     */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        if (loginInfo != null) {
            // This stub signs the account in before init returns; the SDK's automatic login
            // finishes later, once the server answers.
            getService(AuthService.class).login(loginInfo);
        }
    }

    /** Turns the status-bar announcements of incoming messages on or off; this stand-in announces none. */
    public static void toggleNotification(boolean on) {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) SERVICES.get(clazz);
    }
}
