/*
 * Stand-in for the NetEase live streaming push SDK (com.netease.LSMediaCapture, com.netease.vcloud),
 * a camera capture and RTMP push device, which can't be had here: only the members this app calls
 * (see lsMediaCapture).
 */
package com.netease.vcloud.video.render;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Where the camera preview is shown. No camera picture can be had here: the view is dark grey
 * while a preview runs (a little lighter for the front camera) and black otherwise.
 */
public class NeteaseView extends View {

    private boolean previewing;
    private boolean frontCamera;

    public NeteaseView(Context context) {
        this(context, null);
    }

    public NeteaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Set by lsMediaCapture as its preview starts, switches camera and stops. */
    public void setPreview(boolean previewing, boolean frontCamera) {
        this.previewing = previewing;
        this.frontCamera = frontCamera;
        setBackgroundColor(!previewing ? Color.BLACK : frontCamera ? Color.rgb(0x42, 0x42, 0x42) : Color.rgb(0x21, 0x21, 0x21));
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }
}
