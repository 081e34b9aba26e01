package com.garvovex.tcmlive.project.func;

import android.text.TextUtils;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import gorden.rxbus2.RxBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers around the NIM SDK: login info, SDK options, a user-info cache, message queries
 * and change observers.
 */
public class NIMHelper {
    /**
     * Process-wide cache keyed by account. It is filled by lookups and profile-change events and
     * emptied on logout.
     */
    private static Map<String, NimUserInfo> userInfoCache = new HashMap<>();

    /**
     * @return 自动登录的帐号信息，没有则返回null
     */
    public static LoginInfo loginInfo() {
        User user = UserDBManager.getInstance().getUser();
        // A user without an accid means no auto-login; the stored token is passed as it is.
        return user != null && !TextUtils.isEmpty(user.getAccid()) ? new LoginInfo(user.getAccid(), user.getAcctoken()) : null;
    }

    // 设置 APP 配置项
    public static SDKOptions options() {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig notificationConfig = new StatusBarNotificationConfig();
        // 点击通知需要跳转到的界面
        notificationConfig.notificationEntrance = MainActivity.class;
        // 设置app图标
        notificationConfig.notificationSmallIconId = R.mipmap.ic_launcher;
        // 通知铃灯的颜色 即收到消息时新头发光灯的颜色
        notificationConfig.ledARGB = 0xff00ff00;
        // 通知铃灯亮的毫秒数
        notificationConfig.ledOnMs = 1000;
        // 通知铃灯暗的毫秒数
        notificationConfig.ledOffMs = 1500;
        options.statusBarNotificationConfig = notificationConfig;
        return options;
    }

    public static void getUserInfo(String account, Callback<NimUserInfo> callback) {
        // Lookup order is this cache, then the SDK's local copy, then a network fetch for the
        // single account.
        NimUserInfo nimUserInfo = userInfoCache.get(account);
        if (nimUserInfo == null) {
            nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        }
        if (nimUserInfo != null) {
            // A hit from the SDK is cached so the next call skips the SDK. The callback then runs
            // synchronously, before this method returns.
            userInfoCache.put(account, nimUserInfo);
            callback.onSuccess(nimUserInfo);
        } else {
            // 获取单个用户资料
            NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                    .setCallback(new RequestCallback<List<NimUserInfo>>() {
                        @Override
                        public void onSuccess(List<NimUserInfo> param) {
                            // The fetch asks for one account, so the first element is taken as its
                            // info.
                            userInfoCache.put(account, param.get(0));
                            callback.onSuccess(userInfoCache.get(account));
                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });
        }
    }

    public static void updateUserInfoCache(NimUserInfo userInfo) {
        String account = userInfo.getAccount();
        userInfoCache.put(account, userInfo);
    }

    public static void clearUserInfoCache() {
        userInfoCache.clear();
    }

    /**
     * Loads up to limit messages older than anchor. Failure codes are wrapped as the message of an
     * Exception.
     */
    public static void queryMessageList(IMMessage anchor, final int limit, Callback<List<IMMessage>> callback) {
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, limit, false)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        callback.onSuccess(param);
                    }

                    @Override
                    public void onFailed(int code) {
                        callback.onFailure(new Exception(String.valueOf(code)));
                    }

                    @Override
                    public void onException(Throwable exception) {
                        callback.onFailure(exception);
                    }
                });
    }

    private static void pullMessageHistory(IMMessage anchor, final int limit, Callback<List<IMMessage>> callback) {
        NIMClient.getService(MsgService.class).pullMessageHistory(anchor, limit, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        callback.onSuccess(param);
                    }

                    @Override
                    public void onFailed(int code) {
                        callback.onFailure(new Exception(String.valueOf(code)));
                    }

                    @Override
                    public void onException(Throwable exception) {
                        callback.onFailure(exception);
                    }
                });
    }

    public static void downLoadAttachment(IMMessage message) {
        // Skips the request when the attachment is already transferred and has a local path.
        if (isOriginImageHasDownloaded(message)) {
            return;
        }
        NIMClient.getService(MsgService.class).downloadAttachment(message, true);
    }

    /**
     * 原图是否已经下载
     */
    private static boolean isOriginImageHasDownloaded(IMMessage message) {
        // Callers must pass a message whose attachment is a FileAttachment, or this cast throws.
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        return message.getAttachStatus() == AttachStatusEnum.transferred
                && !TextUtils.isEmpty(attachment.getPath());
    }

    /**
     * 注册/注销云信SDK用户资料变更观察者
     */
    private static void registerUserInfoChangeObserve(boolean register) {
        // register true adds the observer; false removes it.
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(new Observer<List<NimUserInfo>>() {
            @Override
            public void onEvent(List<NimUserInfo> nimUserInfos) {
                for (NimUserInfo nimUserInfo : nimUserInfos) {
                    NIMHelper.updateUserInfoCache(nimUserInfo);
                }
            }
        }, register);
    }

    /**
     * 注册/注销云信SDK最近会话变化观察者，变化时通过RxBus发送总未读数
     */
    private static void registerUnreadCountObserve(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> recentContacts) {
                // The event list is not read. The total unread count is fetched again and posted
                // on RxBus code 114.
                int count = NIMClient.getService(MsgService.class).getTotalUnreadCount();
                RxBus.get().send(114, count);
            }
        }, register);
    }

    /**
     * 注册/注销云信相关消息观察者
     */
    public static void registerObserve(boolean register) {
        // 注册/注销用户资料变更观察者
        registerUserInfoChangeObserve(register);
        // 注册/注销未读消息数量观察者
        registerUnreadCountObserve(register);
    }

    /**
     * Logs out, then unregisters the observers and drops cached profiles so the next account
     * starts with an empty cache.
     */
    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
        registerObserve(false);
        clearUserInfoCache();
    }

}
