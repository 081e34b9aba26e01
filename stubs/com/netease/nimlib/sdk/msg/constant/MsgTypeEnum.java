/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk.msg.constant;

/** What a message carries. */
public enum MsgTypeEnum {
    text,
    image,
    audio
}
