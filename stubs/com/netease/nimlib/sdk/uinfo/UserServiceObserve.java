/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.LocalIMServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/** Registers (true) or removes (false) observers of profile changes. */
public class UserServiceObserve {

    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        LocalIMServer.get().observeUserInfoUpdate(observer, register);
    }
}
