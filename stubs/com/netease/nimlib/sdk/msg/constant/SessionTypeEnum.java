/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk.msg.constant;

/** The kind of conversation: one to one (P2P), or none (see MsgService#setChattingAccount). */
public enum SessionTypeEnum {
    None,
    P2P
}
