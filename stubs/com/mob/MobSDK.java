/*
 * Stand-in for MobSDK (com.mob), the base of the ShareSDK share and social sign-in service, which
 * can't be had here.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
