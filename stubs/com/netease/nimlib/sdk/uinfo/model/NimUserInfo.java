/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk.uinfo.model;

/**
 * An IM account's profile: its name, avatar address and an extension string the app server
 * fills in (this app keeps its own user id there). Fields the server never set are null.
 */
public class NimUserInfo {

    private final String account;
    private final String name;
    private final String avatar;
    private final String extension;

    public NimUserInfo(String account, String name, String avatar, String extension) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
        this.extension = extension;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getExtension() {
        return extension;
    }
}
