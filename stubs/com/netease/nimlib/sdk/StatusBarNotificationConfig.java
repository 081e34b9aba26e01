/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk;

import android.app.Activity;

/** How a message notification looks and where a tap on it leads. */
public class StatusBarNotificationConfig {
    /** The activity a tap on the notification opens. */
    public Class<? extends Activity> notificationEntrance;
    /** The notification's small icon. */
    public int notificationSmallIconId;
    /** Colour of the notification light. */
    public int ledARGB;
    /** Milliseconds the light is on, then off. */
    public int ledOnMs;
    public int ledOffMs;
}
