/*
 * Receives either a result of type T or the failure's throwable.
 */
package com.garvovex.tcmlive.listener;

/**
 * 回调
 */

public interface Callback<T> {
    void onSuccess(final T data);

    void onFailure(final Throwable t);
}
