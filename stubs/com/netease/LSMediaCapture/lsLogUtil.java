/*
 * Stand-in for the NetEase live streaming push SDK (com.netease.LSMediaCapture, com.netease.vcloud),
 * a camera capture and RTMP push device, which can't be had here: only the members this app calls
 * (see lsMediaCapture).
 */
package com.netease.LSMediaCapture;

public class lsLogUtil {

    public enum LogLevel {
        DEBUG, INFO, WARN, ERROR
    }
}
