/*
 * Stand-in for Umeng analytics (com.umeng.analytics), a remote statistics service that can't be
 * had here: it only logs the pages the app reports.
 */
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
        Log.d("MobclickAgent", "page start: " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.d("MobclickAgent", "page end: " + pageName);
    }
}
