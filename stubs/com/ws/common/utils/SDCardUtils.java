/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.utils;

import android.app.Application;
import android.os.Environment;

import java.io.File;

/** Storage locations on the external storage ("SD card"). */
public final class SDCardUtils {

    private SDCardUtils() {
    }

    /**
     * The app's cache directory on external storage when it is mounted and writable
     * (Android/data/&lt;package&gt;/cache), otherwise the internal cache directory. The directory is
     * created if needed.
     */
    public static File getCacheDir() {
        Application app = Utils.getApp();
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = app.getExternalCacheDir();
        }
        if (dir == null) {
            dir = app.getCacheDir();
        }
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }
}
