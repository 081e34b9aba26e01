/*
 * Callback that NetStatusBroadcastReceiver invokes with the previous and current network types
 * each time the type changes.
 */
package com.garvovex.tcmlive.project.receiver;

import com.ws.common.utils.NetworkUtils;

/**
 *
 * 类描述：网络状态变化接收器
 */

public interface NetStatusReceiver {

    void netStatusChanged(NetworkUtils.NetworkType oldNetweorkType, NetworkUtils.NetworkType currentNetworkType);

}
