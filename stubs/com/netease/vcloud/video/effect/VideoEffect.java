/*
 * Stand-in for the NetEase live streaming push SDK (com.netease.LSMediaCapture, com.netease.vcloud),
 * a camera capture and RTMP push device, which can't be had here: only the members this app calls
 * (see lsMediaCapture).
 */
package com.netease.vcloud.video.effect;

public class VideoEffect {

    /** Colour filters of the preview; clean leaves the picture as it is. */
    public enum FilterType {
        clean, fairytale, healthy, nature, pixar, tender, whiten
    }
}
