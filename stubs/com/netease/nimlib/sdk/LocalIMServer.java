/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The IM server and this device's IM store in one, kept in process; the stand-in's services
 * (AuthService, MsgService, MsgServiceObserve, UserService, UserServiceObserve) work on it.
 * It keeps every message sent between accounts, each account's recent conversations with their
 * unread counts, and the user infos asked for. Observers hear of changes on the main thread.
 * The account signed in in this process sends through MsgService; another device (a test plays
 * it) sends with {@link #sendText}, and the account signed in here hears what it is sent at once.
 * Profiles are set by the app's server ({@link #updateUserInfo}).
 * A sent file stays where it is: the server's address for it is the file's own uri.
 */
public final class LocalIMServer {

    /** Code of a call made while no account is signed in. */
    private static final int CODE_NOT_SIGNED_IN = 1000;
    /** Code of a download whose file the server doesn't have. */
    private static final int CODE_NO_FILE = 404;

    private static final LocalIMServer INSTANCE = new LocalIMServer();

    private String account;
    /** The conversation on screen, whose incoming messages count as read. */
    private String chatting;
    private boolean online = true;

    /** Every message sent, as its sender made it, in the order they were sent. */
    private final List<IMMessage> messages = new ArrayList<>();
    /** Recent conversations of each account: owner → (other account → entry). */
    private final Map<String, Map<String, RecentContact>> recents = new HashMap<>();
    private final Map<String, NimUserInfo> users = new HashMap<>();

    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    private final List<Observer<IMMessage>> statusObservers = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    private final List<Observer<List<NimUserInfo>>> userObservers = new ArrayList<>();

    private LocalIMServer() {
    }

    public static LocalIMServer get() {
        return INSTANCE;
    }

    /* ----------------------------------- client ----------------------------------- */

    public void signIn(String account) {
        this.account = account;
    }

    public void signOut() {
        account = null;
        chatting = null;
    }

    /** Connects this device to the IM server or cuts it off (a test may); a message sent while cut off fails. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    /** The signed-in account, or null. */
    public String getAccount() {
        return account;
    }

    /* ---------------------------------- messages ---------------------------------- */

    /**
     * Takes a message of the signed-in account: it is stored at once and reported sent (its file
     * uploaded) on the next turn of the main thread, with the recent lists of both sides updated.
     * A message made while no account was signed in, or by another account, or sent while this
     * device is cut off, fails.
     */
    public InvocationFuture<Void> send(final IMMessage message) {
        int index = indexOf(message.getUuid());
        if (index >= 0) {
            messages.remove(index);
        }
        final FileAttachment file = message.getAttachment() instanceof FileAttachment
                ? (FileAttachment) message.getAttachment() : null;
        if (!online || account == null || !account.equals(message.getFromAccount())) {
            message.setStatus(MsgStatusEnum.fail);
            if (file != null) {
                message.setAttachStatus(AttachStatusEnum.fail);
            }
            notifyStatus(message);
            return new InvocationFuture<>(null, CODE_NOT_SIGNED_IN);
        }
        message.setStatus(MsgStatusEnum.sending);
        if (file != null) {
            message.setAttachStatus(AttachStatusEnum.transferring);
        }
        messages.add(message);
        post(() -> {
            if (file != null) {
                file.setUrl(Uri.fromFile(new File(file.getPath())).toString());
                message.setAttachStatus(AttachStatusEnum.transferred);
            }
            message.setStatus(MsgStatusEnum.success);
            notifyStatus(message);
            updateRecents(message);
        });
        return new InvocationFuture<>(null, 0);
    }

    /**
     * A text that another device, signed in as {@code from}, sent to {@code to} at {@code time}:
     * the server stores it and hands it on like any message.
     */
    public IMMessage sendText(String from, String to, String text, long time) {
        final IMMessage message = new IMMessage(UUID.randomUUID().toString(), to, SessionTypeEnum.P2P, from,
                MsgDirectionEnum.Out, MsgTypeEnum.text, text, null, time, MsgStatusEnum.success, AttachStatusEnum.def);
        messages.add(message);
        post(() -> updateRecents(message));
        return message;
    }

    /**
     * Up to {@code limit} messages of the signed-in account's conversation with the anchor's
     * session that come before the anchor (a stored message, or a moment for an anchor that
     * isn't one), newest first unless {@code asc}.
     */
    public InvocationFuture<List<IMMessage>> history(IMMessage anchor, int limit, boolean asc) {
        if (account == null) {
            return new InvocationFuture<>(null, CODE_NOT_SIGNED_IN);
        }
        String other = anchor.getSessionId();
        int anchorIndex = indexOf(anchor.getUuid());
        List<IMMessage> before = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            IMMessage stored = messages.get(i);
            boolean inSession = (account.equals(stored.getFromAccount()) && other.equals(stored.getSessionId()))
                    || (other.equals(stored.getFromAccount()) && account.equals(stored.getSessionId()));
            boolean earlier = anchorIndex >= 0 ? i < anchorIndex : stored.getTime() <= anchor.getTime();
            if (inSession && earlier) {
                before.add(stored);
            }
        }
        List<IMMessage> page = new ArrayList<>();
        for (int i = Math.max(0, before.size() - limit); i < before.size(); i++) {
            page.add(asSeen(before.get(i)));
        }
        if (!asc) {
            Collections.reverse(page);
        }
        return new InvocationFuture<>(page, 0);
    }

    /**
     * Fetches a received message's file: its path becomes the stored file's. A file already on
     * this device (an own message's) is left as it is.
     */
    public InvocationFuture<Void> download(final IMMessage message) {
        final FileAttachment file = (FileAttachment) message.getAttachment();
        if (!TextUtils.isEmpty(file.getPath())) {
            return new InvocationFuture<>(null, 0);
        }
        if (TextUtils.isEmpty(file.getUrl())) {
            message.setAttachStatus(AttachStatusEnum.fail);
            notifyStatus(message);
            return new InvocationFuture<>(null, CODE_NO_FILE);
        }
        message.setAttachStatus(AttachStatusEnum.transferring);
        post(() -> {
            file.setPath(Uri.parse(file.getUrl()).getPath());
            message.setAttachStatus(AttachStatusEnum.transferred);
            notifyStatus(message);
        });
        return new InvocationFuture<>(null, 0);
    }

    /**
     * A message as the signed-in account sees it: its own as sent, another's as received (from
     * the sender's session, its file not downloaded yet).
     */
    private IMMessage asSeen(IMMessage stored) {
        if (stored.getFromAccount().equals(account)) {
            return stored;
        }
        MsgAttachment attachment = stored.getAttachment();
        AttachStatusEnum attachStatus = AttachStatusEnum.def;
        if (attachment instanceof ImageAttachment) {
            ImageAttachment image = (ImageAttachment) attachment;
            attachment = new ImageAttachment(null, image.getUrl(), image.getWidth(), image.getHeight());
        } else if (attachment instanceof AudioAttachment) {
            AudioAttachment audio = (AudioAttachment) attachment;
            attachment = new AudioAttachment(null, audio.getUrl(), audio.getDuration());
        }
        return new IMMessage(stored.getUuid(), stored.getFromAccount(), stored.getSessionType(),
                stored.getFromAccount(), MsgDirectionEnum.In, stored.getMsgType(), stored.getContent(),
                attachment, stored.getTime(), MsgStatusEnum.success, attachStatus);
    }

    private int indexOf(String uuid) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    /* ------------------------------- recent contacts ------------------------------- */

    /**
     * The sender's entry takes the message; the receiver's too, one more unread unless the
     * receiver is signed in here with that conversation on screen. The account signed in here
     * hears of its entry, and receives the message when it is the receiver.
     */
    private void updateRecents(IMMessage message) {
        String from = message.getFromAccount();
        String to = message.getSessionId();
        String summary = summary(message);
        RecentContact own = recentsOf(from).get(to);
        RecentContact mine = new RecentContact(to, message.getSessionType(), summary, message.getTime(),
                own == null ? 0 : own.getUnreadCount());
        recentsOf(from).put(to, mine);
        if (from.equals(to)) {
            notifyRecents(Collections.singletonList(mine));
            return;
        }
        RecentContact theirs = recentsOf(to).get(from);
        boolean read = to.equals(account) && from.equals(chatting);
        int unread = (theirs == null ? 0 : theirs.getUnreadCount()) + (read ? 0 : 1);
        theirs = new RecentContact(from, message.getSessionType(), summary, message.getTime(), unread);
        recentsOf(to).put(from, theirs);
        if (from.equals(account)) {
            notifyRecents(Collections.singletonList(mine));
        } else if (to.equals(account)) {
            notifyRecents(Collections.singletonList(theirs));
            for (Observer<List<IMMessage>> observer : new ArrayList<>(receiveObservers)) {
                observer.onEvent(Collections.singletonList(asSeen(message)));
            }
        }
    }

    private static String summary(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.image) {
            return "[图片]";
        } else if (message.getMsgType() == MsgTypeEnum.audio) {
            return "[语音]";
        }
        return message.getContent();
    }

    private Map<String, RecentContact> recentsOf(String owner) {
        Map<String, RecentContact> list = recents.get(owner);
        if (list == null) {
            list = new HashMap<>();
            recents.put(owner, list);
        }
        return list;
    }

    /** The signed-in account's conversations, latest first. */
    public InvocationFuture<List<RecentContact>> recentContacts() {
        if (account == null) {
            return new InvocationFuture<>(null, CODE_NOT_SIGNED_IN);
        }
        List<RecentContact> list = new ArrayList<>(recentsOf(account).values());
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return new InvocationFuture<>(list, 0);
    }

    public int totalUnreadCount() {
        int count = 0;
        if (account != null) {
            for (RecentContact contact : recentsOf(account).values()) {
                count += contact.getUnreadCount();
            }
        }
        return count;
    }

    /** The conversation on screen: its messages count as read. */
    public void setChattingAccount(String other) {
        if (account == null) {
            return;
        }
        chatting = other;
        RecentContact contact = recentsOf(account).get(other);
        if (contact != null && contact.getUnreadCount() > 0) {
            RecentContact read = new RecentContact(other, contact.getSessionType(), contact.getContent(),
                    contact.getTime(), 0);
            recentsOf(account).put(other, read);
            notifyRecents(Collections.singletonList(read));
        }
    }

    public void deleteRecentContact(String other) {
        if (account != null) {
            recentsOf(account).remove(other);
        }
    }

    /* ---------------------------------- user infos --------------------------------- */

    /** The profile of an account, or null when it has none yet. */
    public NimUserInfo userInfo(String account) {
        return users.get(account);
    }

    /** The app server's call that sets an account's profile; observers of profiles hear of it. */
    public void updateUserInfo(String account, String name, String avatar, String extension) {
        final NimUserInfo info = new NimUserInfo(account, name, avatar, extension);
        users.put(account, info);
        if (!userObservers.isEmpty()) {
            post(() -> {
                for (Observer<List<NimUserInfo>> observer : new ArrayList<>(userObservers)) {
                    observer.onEvent(Collections.singletonList(info));
                }
            });
        }
    }

    /** Fetches the profiles of accounts; an account without one gets one with only its id. */
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<>();
        for (String each : accounts) {
            NimUserInfo info = users.get(each);
            if (info == null) {
                info = new NimUserInfo(each, null, null, null);
                users.put(each, info);
            }
            result.add(info);
        }
        return new InvocationFuture<>(result, 0);
    }

    /* ---------------------------------- observers ---------------------------------- */

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveObservers, observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentObservers, observer, register);
    }

    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        observe(userObservers, observer, register);
    }

    private static <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void notifyStatus(final IMMessage message) {
        post(() -> {
            for (Observer<IMMessage> observer : new ArrayList<>(statusObservers)) {
                observer.onEvent(message);
            }
        });
    }

    private void notifyRecents(final List<RecentContact> changed) {
        post(() -> {
            for (Observer<List<RecentContact>> observer : new ArrayList<>(recentObservers)) {
                observer.onEvent(changed);
            }
        });
    }
}
