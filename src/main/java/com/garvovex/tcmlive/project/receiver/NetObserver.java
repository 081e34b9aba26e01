package com.garvovex.tcmlive.project.receiver;

/**
 * 网络状态观察者: holds the receiver NetStatusBroadcastReceiver tells about network changes (one
 * screen at a time, e.g. the live stream), and the app-wide one.
 */
public class NetObserver {

    private static NetStatusReceiver sGlobalReceiver;
    private static NetStatusReceiver sNetStatusReceiver;

    /**
     * The screen's receiver; a later register replaces the earlier one.
     */
    public static void register(NetStatusReceiver receiver) {
        sNetStatusReceiver = receiver;
    }

    /**
     * This clears whichever receiver is registered, even one from another screen, so a screen that
     * unregisters may drop a newer screen's receiver.
     */
    public static void unregister() {
        sNetStatusReceiver = null;
    }

    /**
     * Returns null when no screen is registered, so callers must check.
     */
    public static NetStatusReceiver getNetStatusReceiver() {
        return sNetStatusReceiver;
    }

    public static NetStatusReceiver getGlobalReceiver() {
        return sGlobalReceiver;
    }
}
