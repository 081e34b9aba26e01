/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts shown on the main thread; a new toast replaces the one still on screen. */
public final class ToastUtils {

    private static Toast sToast;

    private ToastUtils() {
    }

    public static void showShort(final CharSequence text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                show(text == null ? "" : text);
            }
        });
    }

    public static void showShort(final int resId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                show(Utils.getApp().getResources().getText(resId));
            }
        });
    }

    private static void show(CharSequence text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
