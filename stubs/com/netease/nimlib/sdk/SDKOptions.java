/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk;

/** Options given to {@link NIMClient#init}. */
public class SDKOptions {
    /** How incoming messages are announced in the status bar. */
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
