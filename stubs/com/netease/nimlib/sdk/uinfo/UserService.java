/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LocalIMServer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/** Profiles of IM accounts. */
public class UserService {

    /** The account's profile, or null when it has none yet. */
    public NimUserInfo getUserInfo(String account) {
        return LocalIMServer.get().userInfo(account);
    }

    /** Fetches the profiles of the accounts from the server, one per account, in order. */
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return LocalIMServer.get().fetchUserInfo(accounts);
    }
}
