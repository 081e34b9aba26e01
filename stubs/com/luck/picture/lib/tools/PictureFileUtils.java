/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), an on-device picker/camera/cropper
 * not served by any Maven registry (JitPack only): only the members this app calls.
 */
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

/** The picker's own files: shots, crops and compressed copies. */
public final class PictureFileUtils {

    private static final String DIR = "picture_selector";

    private PictureFileUtils() {
    }

    /** The folder the picker writes its files to (created when missing). */
    public static File getCacheDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, DIR);
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes every file the picker has written. */
    public static void deleteCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }
}
