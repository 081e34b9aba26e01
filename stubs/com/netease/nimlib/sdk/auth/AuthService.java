/*
 * Stand-in for the NetEase IM SDK's sign-in service (see NIMClient): an IM account signs in when
 * it has an account id and a token (the IM server that would check them can't be had here).
 */
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LocalIMServer;

public class AuthService {

    /** The IM server's code for a refused account or token. */
    private static final int CODE_REFUSED = 302;

    /** Opens the account's local message store; this stand-in keeps messages in memory only. */
    public void openLocalCache(String account) {
    }

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        boolean accepted = !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
        if (accepted) {
            // This stub signs in before the callback runs; the SDK waits for the server.
            LocalIMServer.get().signIn(info.getAccount());
        }
        return new InvocationFuture<>(info, accepted ? 0 : CODE_REFUSED);
    }

    public void logout() {
        LocalIMServer.get().signOut();
    }
}
