/*
 * Turns connectivity-change broadcasts into calls on NetStatusReceiver listeners, but only when
 * the network type differs from the last one seen. The last type is held in a static field shared
 * by all instances. The old and new types go to both the global receiver and the current receiver
 * taken from NetObserver, when each is set.
 */
package com.garvovex.tcmlive.project.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ws.common.utils.NetworkUtils;

/**
 *
 * 类描述：网络状态广播接收器
 */

public class NetStatusBroadcastReceiver extends BroadcastReceiver {

    public final static String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Null until the first matching broadcast, so the first notification passes null as the old
     * type.
     */
    private static NetworkUtils.NetworkType sNetTypeCache = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtils.NetworkType netType = NetworkUtils.getNetworkType();
        //网络发生变化，广播网络状态
        if (netType != sNetTypeCache) {
            // The cache changes only inside this check, so broadcasts with another action leave it
            // as it was.
            if (intent.getAction() != null && intent.getAction().equals(NET_CHANGE_ACTION)) {
                NetworkUtils.NetworkType oldNetType = sNetTypeCache;
                sNetTypeCache = netType;
                //通知广播
                NetStatusReceiver globalReceiver = NetObserver.getGlobalReceiver();
                if (globalReceiver != null) {
                    globalReceiver.netStatusChanged(oldNetType, netType);
                }
                //通知当前状态
                NetStatusReceiver netStatusReceiver = NetObserver.getNetStatusReceiver();
                if (netStatusReceiver != null) {
                    netStatusReceiver.netStatusChanged(oldNetType, netType);
                }
            }
        }
    }
}
