/*
 * Callback invoked once a requested permission has been granted.
 */
package com.garvovex.tcmlive.project.livestream.callback;

public interface PermissionCallback {
    /**
     * 申请成功
     */
    void onGrant();
}
