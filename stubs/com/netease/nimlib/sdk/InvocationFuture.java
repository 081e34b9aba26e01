/*
 * Stand-in for the NetEase IM SDK's pending call (see NIMClient): the result reaches the callback
 * on the main thread.
 */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class InvocationFuture<T> {

    private final T result;
    private final int failCode;

    public InvocationFuture(T result, int failCode) {
        this.result = result;
        this.failCode = failCode;
    }

    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        // This stub never calls onException; the SDK does when the call throws.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failCode == 0) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(failCode);
            }
        });
    }
}
