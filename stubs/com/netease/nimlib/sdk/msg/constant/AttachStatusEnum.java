/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk.msg.constant;

/** Where a message's file stands: not moved yet, on its way, arrived (uploaded or downloaded), or failed. */
public enum AttachStatusEnum {
    def,
    transferring,
    transferred,
    fail
}
