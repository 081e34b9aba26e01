/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LocalIMServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/** Sending and reading messages and the recent conversations of the signed-in account. */
public class MsgService {

    /** For {@link #setChattingAccount}: no conversation is on screen. */
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";

    /**
     * Sends a message made with MessageBuilder; its status (and its file's) reaches the
     * MsgServiceObserve status observers. A resend sends a failed message again.
     */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return LocalIMServer.get().send(message);
    }

    /** Names the conversation on screen, whose messages then count as read. */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        LocalIMServer.get().setChattingAccount(account);
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return LocalIMServer.get().recentContacts();
    }

    /** Messages of the anchor's conversation before the anchor (QUERY_OLD), newest first unless asc. */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                int limit, boolean asc) {
        return LocalIMServer.get().history(anchor, limit, asc);
    }

    /** The server's history before the anchor, newest first; the server here is the store itself. */
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        return LocalIMServer.get().history(anchor, limit, false);
    }

    /** Downloads a received message's file; the status observers hear when it is there. */
    public InvocationFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        // In this stub thumb is ignored and the whole file is always fetched; the SDK fetches only
        // the thumbnail when thumb is true.
        return LocalIMServer.get().download(message);
    }

    public int getTotalUnreadCount() {
        return LocalIMServer.get().totalUnreadCount();
    }

    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        LocalIMServer.get().deleteRecentContact(account);
    }
}
