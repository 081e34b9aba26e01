/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/** Full-screen switching for the window of the top activity ({@link ActivityUtils#getTopActivity()}). */
@SuppressWarnings("deprecation")
public final class WindowUtils {

    private WindowUtils() {
    }

    /** Hides the status bar of the top activity's window. Does nothing when no activity is alive. */
    public static void setFullScreen() {
        Window window = topWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Shows the status bar of the top activity's window again. Does nothing when no activity is alive. */
    public static void cancelFullScreen() {
        Window window = topWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private static Window topWindow() {
        Activity activity = ActivityUtils.getTopActivity();
        return activity == null ? null : activity.getWindow();
    }
}
