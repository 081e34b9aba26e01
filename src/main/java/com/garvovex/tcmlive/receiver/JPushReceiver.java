/*
 * Reacts to JPush broadcasts by action. Registration and custom messages are only logged, and
 * opening a notification launches MainActivity. For a received notification, the JSON extra is
 * parsed into a string map and dispatched by its "type" field. Dispatch updates Prompt counters
 * and posts numbered RxBus events, turning chat messages into a TXMessage first.
 */
package com.garvovex.tcmlive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvovex.tcmlive.net.model.TXMessage;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.garvovex.tcmlive.project.main.model.Prompt;
import com.ws.common.utils.LogUtils;

import gorden.rxbus2.RxBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Jpush广播接收器
 */

public class JPushReceiver extends BroadcastReceiver {
    private final Gson gson = new Gson();
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        // Intents without extras are dropped before the action is checked, the registration
        // broadcast included.
        if (bundle == null) {
            return;
        }

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            LogUtils.d(TAG, "JPush用户注册成功");

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            String msg = bundle.getString("cn.jpush.android.MESSAGE");
            LogUtils.d(TAG, "收到了自定义通知," + msg);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtils.d(TAG, "点击打开了通知");
            openNotification(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            receiveNotification(bundle);
            Log.d(TAG, "自定义通知消息" + bundle.getString("cn.jpush.android.EXTRA"));

        }
    }

    @SuppressWarnings("unused")
    private void openNotification(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        // 从广播的上下文启动Activity需要新任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void receiveNotification(Bundle bundle) {
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        // Gson returns null for a missing extra or a JSON null, and the check below drops both.
        HashMap<String, String> data = gson.fromJson(extra, new TypeToken<HashMap<String, String>>() {
        }.getType());
        // A payload without a "type" key is ignored.
        if (data == null || !data.containsKey("type")) {
            return;
        }
        parseAction(data);
    }

    private void parseAction(HashMap<String, String> data) {
        String type = data.get("type");
        // Unlisted types, and system, auth_successful, auth_failed and withdraw, change nothing.
        switch (type) {
            case "message":
                // 有新消息
                Prompt.get().increaseNewMessage().update();
                TXMessage message = createMessage(data);
                RxBus.get().send(151, message);
                break;
            case "live":
                // 新动态
                Prompt.get().increaseNewSituation().update();
                RxBus.get().send(150);
                break;
            case "end_consultation":
                // 结束会诊通知
                String accid = data.get("accid");
                // accid is passed as given, and is null when the payload lacks it.
                RxBus.get().send(120, accid);
                break;
            case "system":
                // 系统通知
                break;
            case "auth_successful":
                // 认证成功通知
                break;
            case "auth_failed":
                // 认证失败通知
                break;
            case "withdraw":
                // 提现
                break;
            case "attention":
                // 有新粉丝
                Prompt.get().increaseBeFollowed().update();
                RxBus.get().send(148);
                break;
            case "stoplive":
                // 主播停播
                RxBus.get().send(121);
        }
    }

    /**
     * 从HashMap中创造聊天信息实体
     */
    private TXMessage createMessage(Map<String, String> map) {
        TXMessage newMsg = new TXMessage();
        newMsg.setAvatar(map.get("avatar"));
        newMsg.setContent(map.get("content"));
        // content fills both content and last_msg; the sender ID comes from send_user_id.
        newMsg.setLast_msg(map.get("content"));
        newMsg.setMsg_id(map.get("msg_id"));
        newMsg.setNickname(map.get("nickname"));
        newMsg.setUser_id(map.get("send_user_id"));
        newMsg.setType(map.get("msg_type"));
        // A missing or non-numeric send_time falls back to the time of arrival.
        String sendTime = map.get("send_time");
        // Example: "1600000000000" is used as given, while "-5" or "" fails the digits-only match
        // and takes the current time.
        newMsg.setSendtime(sendTime != null && sendTime.matches("\\d+") ? Long.parseLong(sendTime) : System.currentTimeMillis());
        return newMsg;
    }
}
