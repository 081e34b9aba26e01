/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk.msg.model;

/** Which way from the anchor a history query goes: QUERY_OLD gives the messages before it. */
public enum QueryDirectionEnum {
    QUERY_OLD
}
