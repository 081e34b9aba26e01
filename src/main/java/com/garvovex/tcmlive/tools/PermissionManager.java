package com.garvovex.tcmlive.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 动态权限: asks for the permissions not yet granted and calls back only when all of them are
 * granted; a refusal ends there.
 */
public class PermissionManager {

    public interface OnAuthorizeCallback {
        void onGrant();
    }

    /**
     * context must be an Activity.
     */
    public static void request(Context context, OnAuthorizeCallback callback, String... permissions) {
        // Throws ClassCastException unless context is an Activity.
        new RxPermissions((Activity) context)
                .request(permissions)
                .subscribe(granted -> {
                    // A null callback still shows the request; the result is just dropped.
                    if (granted && callback != null) {
                        callback.onGrant();
                    }
                });
    }

    /**
     * Reading and writing external storage.
     */
    public static void storage(Activity activity, OnAuthorizeCallback callback) {
        // Both are asked for together; one refusal means no callback.
        request(activity, callback,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void readContacts(Activity activity, OnAuthorizeCallback callback) {
        request(activity, callback, Manifest.permission.READ_CONTACTS);
    }
}
