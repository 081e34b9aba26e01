/*
 * Stand-in for the NetEase live streaming push SDK (com.netease.LSMediaCapture, com.netease.vcloud),
 * a camera capture and RTMP push device, which can't be had here: only the members this app calls
 * (see lsMediaCapture).
 */
package com.netease.LSMediaCapture;

/** Receives the capture's messages on the main thread (codes in lsMediaCapture). */
public interface lsMessageHandler {
    void handleMessage(int what, Object arg);
}
