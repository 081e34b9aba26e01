/*
 * Stand-in for JPush (cn.jpush.android.api), the remote push service, which can't be had here:
 * it keeps the alias the app sets, the name under which the push server would reach this device,
 * until the app deletes it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
        // Only saved locally; JPush registers aliases server-side.
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        Log.d("JPushInterface", "alias " + sequence + ": " + alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().remove("alias").apply();
        Log.d("JPushInterface", "alias " + sequence + " deleted");
    }
}
