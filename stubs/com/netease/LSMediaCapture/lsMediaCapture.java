/*
 * Stand-in for the NetEase live streaming push SDK (com.netease.LSMediaCapture, com.netease.vcloud),
 * a camera capture and RTMP push device, which can't be had here: only the members this app calls.
 * No camera picture is captured and nothing is sent: the capture checks what a device would check
 * (permissions, push address, network) and reports each step to its lsMessageHandler, on the main
 * thread, with the SDK's message codes. pushing(url) tells what a media server would see: whether
 * a stream is being pushed to that address.
 */
package com.netease.LSMediaCapture;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.render.NeteaseView;

public class lsMediaCapture {

    private static final int MSG_START_LIVESTREAMING_ERROR = 3;
    private static final int MSG_START_PREVIEW_ERROR = 7;
    private static final int MSG_RTMP_URL_ERROR = 8;
    private static final int MSG_URL_NOT_AUTH = 9;
    private static final int MSG_AUDIO_RECORD_ERROR = 12;
    private static final int MSG_START_PREVIEW_FINISHED = 23;
    private static final int MSG_START_LIVESTREAMING_FINISHED = 24;
    private static final int MSG_STOP_LIVESTREAMING_FINISHED = 25;
    private static final int MSG_SWITCH_CAMERA_FINISHED = 30;
    private static final int MSG_URL_FORMAT_NOT_RIGHT = 41;
    private static final int MSG_URL_IS_EMPTY = 42;

    private static final int CAMERA_BACK = 0;
    private static final int CAMERA_FRONT = 1;

    public enum StreamType {
        AUDIO, VIDEO, AV
    }

    public enum FormatType {
        MP4, RTMP, RTMP_AND_MP4
    }

    public enum VideoQuality {
        LOW, MEDIUM, HIGH, SUPER, SUPER_HIGH
    }

    /** How the capture is made: context, where messages go, logging. */
    public static class LsMediaCapturePara {
        private Context context;
        private lsMessageHandler messageHandler;
        private lsLogUtil.LogLevel logLevel = lsLogUtil.LogLevel.INFO;
        private boolean uploadLog;

        public void setContext(Context context) {
            this.context = context;
        }

        public void setMessageHandler(lsMessageHandler messageHandler) {
            this.messageHandler = messageHandler;
        }

        public void setLogLevel(lsLogUtil.LogLevel logLevel) {
            this.logLevel = logLevel;
        }

        public void setUploadLog(boolean uploadLog) {
            this.uploadLog = uploadLog;
        }
    }

    /** What is pushed and how. */
    public static class LiveStreamingPara {
        private StreamType streamType = StreamType.AV;
        private FormatType formatType = FormatType.RTMP;
        private String recordPath;
        private boolean qosOn;

        public void setStreamType(StreamType streamType) {
            this.streamType = streamType;
        }

        public void setFormatType(FormatType formatType) {
            this.formatType = formatType;
        }

        public void setRecordPath(String recordPath) {
            this.recordPath = recordPath;
        }

        public void setQosOn(boolean qosOn) {
            this.qosOn = qosOn;
        }
    }

    /** The addresses streams are being pushed to now, by any capture. */
    private static final Set<String> PUSHING = Collections.synchronizedSet(new HashSet<>());

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private lsMessageHandler messageHandler;
    private NeteaseView previewView;
    private boolean previewing;
    private int cameraId = CAMERA_FRONT;
    private boolean landscape;
    private boolean videoMirror;
    private int beautyLevel;
    private float filterStrength;
    private VideoEffect.FilterType filterType = VideoEffect.FilterType.clean;
    private LiveStreamingPara streamingPara;
    private String pushUrl;
    private boolean streaming;

    public lsMediaCapture(LsMediaCapturePara para) {
        context = para.context;
        messageHandler = para.messageHandler;
    }

    private void send(int what, Object arg) {
        handler.post(() -> {
            if (messageHandler != null) {
                messageHandler.handleMessage(what, arg);
            }
        });
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void setVideoMirror(boolean mirror) {
        videoMirror = mirror;
    }

    /**
     * Opens the front camera into the view, in landscape or portrait; without the camera
     * permission it fails.
     */
    public void startVideoPreview(NeteaseView view, boolean landscape, boolean useFilter,
                                  VideoQuality quality, boolean orientationSwitch) {
        if (!granted(Manifest.permission.CAMERA)) {
            send(MSG_START_PREVIEW_ERROR, null);
            return;
        }
        previewView = view;
        this.landscape = landscape;
        cameraId = CAMERA_FRONT;
        previewing = true;
        // This stub ignores the quality, filter and orientation-switch arguments because it
        // captures no frames; the SDK sets up the camera picture from them.
        view.setPreview(true, true);
        send(MSG_START_PREVIEW_FINISHED, null);
    }

    public void setBeautyLevel(int level) {
        // This stub only stores the beauty and filter settings; the SDK applies them to the
        // captured picture.
        beautyLevel = level;
    }

    public void setFilterStrength(float strength) {
        filterStrength = strength;
    }

    public void setFilterType(VideoEffect.FilterType type) {
        filterType = type;
    }

    /** Checks the push address: empty, not rtmp://, or without a host are refused. */
    public boolean initLiveStream(LiveStreamingPara para, String url) {
        if (TextUtils.isEmpty(url)) {
            send(MSG_URL_IS_EMPTY, null);
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!"rtmp".equalsIgnoreCase(uri.getScheme())) {
            send(MSG_URL_FORMAT_NOT_RIGHT, url);
            return false;
        }
        if (TextUtils.isEmpty(uri.getHost())) {
            send(MSG_URL_NOT_AUTH, url);
            return false;
        }
        streamingPara = para;
        pushUrl = url;
        return true;
    }

    /** Starts pushing; it needs an initialised stream, the microphone for audio and a network. */
    public void startLiveStreaming() {
        if (pushUrl == null) {
            send(MSG_START_LIVESTREAMING_ERROR, "initLiveStream was not called");
            return;
        }
        if (streamingPara.streamType != StreamType.VIDEO && !granted(Manifest.permission.RECORD_AUDIO)) {
            send(MSG_AUDIO_RECORD_ERROR, null);
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        if (network == null || !network.isConnected()) {
            send(MSG_RTMP_URL_ERROR, pushUrl);
            return;
        }
        // This stub ignores the format type and record path, so no MP4 file is written; the SDK
        // records to that path when the format includes MP4.
        streaming = true;
        PUSHING.add(pushUrl);
        send(MSG_START_LIVESTREAMING_FINISHED, pushUrl);
    }

    public void stopLiveStreaming() {
        if (streaming) {
            streaming = false;
            PUSHING.remove(pushUrl);
            send(MSG_STOP_LIVESTREAMING_FINISHED, null);
        }
    }

    /** Whether a stream is being pushed to the address now. */
    public static boolean pushing(String url) {
        return PUSHING.contains(url);
    }

    /** Turns to the other camera; the message carries the new camera id (1 front, 0 back). */
    public void switchCamera() {
        if (!previewing) {
            return;
        }
        cameraId = cameraId == CAMERA_FRONT ? CAMERA_BACK : CAMERA_FRONT;
        previewView.setPreview(true, cameraId == CAMERA_FRONT);
        send(MSG_SWITCH_CAMERA_FINISHED, cameraId);
    }

    public void stopVideoPreview() {
        if (previewing) {
            previewing = false;
            previewView.setPreview(false, cameraId == CAMERA_FRONT);
        }
    }

    public void destroyVideoPreview() {
        previewing = false;
        previewView = null;
    }

    /** Releases the capture; no message is sent after this. */
    public void uninitLsMediaCapture(boolean uninitNow) {
        stopLiveStreaming();
        pushUrl = null;
        messageHandler = null;
        handler.removeCallbacksAndMessages(null);
    }
}
