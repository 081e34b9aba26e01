/*
 * Wraps one lsMediaCapture instance that previews the camera and pushes audio and video to the
 * configured URL. The constructor does all setup through initSDK. initSDK builds the capture
 * object with a message handler, starts the preview on the given NeteaseView, applies filter
 * settings, and initialises the push with the URL, recording whether that worked. startLiveStream
 * and stopLiveStream then switch pushing on and off, guarded by mInitFinished and
 * mLiveStreamingOn. The SDK's messages also update mLiveStreamingOn. onDestroy tears everything
 * down in a fixed order.
 */
package com.garvovex.tcmlive.project.livestream.provide;

import android.util.Log;

import com.garvovex.tcmlive.TCMLiveApp;
import com.garvovex.tcmlive.project.livestream.DisplayMode;
import com.garvovex.tcmlive.project.livestream.config.NEPushStreamConfig;
import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.LSMediaCapture.lsMessageHandler;
import com.netease.vcloud.video.render.NeteaseView;
import com.ws.common.utils.LogUtils;
import com.ws.common.utils.ToastUtils;

/**
 * SDK推流
 */
public class NEStreamProvide implements IStreamProvide {
    private static final String TAG = NEStreamProvide.class.getSimpleName();

    /**
     * Read only during initSDK, so changing its fields afterwards has no effect on this provider.
     */
    private final NEPushStreamConfig mStreamConfig;

    private lsMediaCapture mLSMediaCapture;//SDK实例
    /**
     * Holds the result of initLiveStream. While it is false, startLiveStream never starts pushing.
     */
    private boolean mInitFinished;//初始化结束标志
    private boolean mStartVideoCamera;//是否打开摄像头
    /**
     * Written both by the start and stop methods and by the SDK handler, so it follows local
     * requests as well as the states the SDK reports.
     */
    private boolean mLiveStreamingOn;//是否已经在直播了
    private NeteaseView neteaseView;

    public NEStreamProvide(NeteaseView neteaseView, NEPushStreamConfig config) {
        this.neteaseView = neteaseView;
        this.mStreamConfig = config;

        initSDK();
    }

    //初始化SDK
    private void initSDK() {
        // The capture parameters carry the application context, the message handler below, the log
        // level and the log-upload flag from the config.
        lsMediaCapture.LsMediaCapturePara para = new lsMediaCapture.LsMediaCapturePara();
        para.setContext(TCMLiveApp.getContext());
        para.setMessageHandler(msgHandlerListener);
        para.setLogLevel(lsLogUtil.LogLevel.INFO);
        para.setUploadLog(mStreamConfig.uploadLog);
        mLSMediaCapture = new lsMediaCapture(para);
        mLSMediaCapture.setVideoMirror(true);

        //直播推流接口参数LiveStreamingPara
        lsMediaCapture.LiveStreamingPara mLiveStreamingPara = new lsMediaCapture.LiveStreamingPara();
        mLiveStreamingPara.setStreamType(mStreamConfig.streamType);//音视频推流
        mLiveStreamingPara.setFormatType(mStreamConfig.formatType);//默认rtmp
        mLiveStreamingPara.setRecordPath(mStreamConfig.recordPath);
        mLiveStreamingPara.setQosOn(mStreamConfig.qosEnable);

        boolean landScapeMode = mStreamConfig.displayMode == DisplayMode.PORTRAIT;
        // orientationSwitch comes from the 16:9 flag and is passed as the last argument of
        // startVideoPreview.
        boolean orientationSwitch = mStreamConfig.isScale_16x9;

        //预览
        lsMediaCapture.VideoQuality videoQuality = mStreamConfig.videoQuality;
        // The preview is started here, before the push is initialised at the end of this method.
        mLSMediaCapture.startVideoPreview(neteaseView, landScapeMode, mStreamConfig.useFilter,
                videoQuality, orientationSwitch);
        mStartVideoCamera = true;

        // Beauty level, filter strength and filter type are set only when useFilter is true, which
        // also enables filtering in the preview call above.
        if (mStreamConfig.useFilter) {
            mLSMediaCapture.setBeautyLevel(3);
            mLSMediaCapture.setFilterStrength(0.5f);
            mLSMediaCapture.setFilterType(mStreamConfig.filterType);
        }

        // A false result leaves mInitFinished false, so later start requests are ignored; the
        // constructor still returns normally.
        mInitFinished = mLSMediaCapture.initLiveStream(mLiveStreamingPara, mStreamConfig.pushUrl);
    }

    /**
     * Turns SDK status codes into log lines and toasts. Only the start and stop codes change
     * state, by setting mLiveStreamingOn.
     */
    private lsMessageHandler msgHandlerListener = new lsMessageHandler() {
        @Override
        public void handleMessage(int what, Object arg) {
            switch (what) {
                case 0:
                // These three codes share the same init-failure log.
                case 1:
                case 2:
                    LogUtils.e(TAG, "初始化直播失败");
                    break;
                case 9:
                    LogUtils.e(TAG, "直播地址不合法");
                    break;
                case 8:
                    LogUtils.e(TAG, "网络连接断开");
                    ToastUtils.showShort("网络已断开");
                    break;
                case 24:
                    LogUtils.i(TAG, "直播开始");
                    mLiveStreamingOn = true;
                    break;
                case 25:
                    LogUtils.i(TAG, "停止直播");
                    mLiveStreamingOn = false;
                    break;
                case 23:
                    LogUtils.i(TAG, "camera采集预览完成");
                    break;
                case 30:
                    // The payload here must be an Integer; the cast unboxes it into the camera id
                    // that is logged.
                    int cameraId = (int) arg;
                    LogUtils.i(TAG, "切换摄像头完成id->" + cameraId);
                    break;
                case 37:
                    LogUtils.i(TAG, "视频截图完成");
                    break;
                case 34:
                    ToastUtils.showShort("前置摄像头不支持开启闪光");
                    break;
                case 12:
                    ToastUtils.showShort("无法开启；录音，可能没有相关的权限");
                    Log.i(TAG, "无法开启；录音，可能没有相关的权限");
                    break;
                case 3:
                    LogUtils.e(TAG, "开始直播出错->" + arg);
                    break;
                case 4:
                    // The stop error is logged only while streaming is still marked as on.
                    if (mLiveStreamingOn)
                        LogUtils.e(TAG, "停止直播出错->" + arg);
                    break;
                case 7:
                    LogUtils.e(TAG, "无法打开相机，可能没有相关的权限或者自定义分辨率不支持");
                    ToastUtils.showShort("无法打开相机，可能没有相关的权限或者自定义分辨率不支持");
                    break;
                case 41:
                    LogUtils.e(TAG, "推流url格式不正确");
                    break;
                case 42:
                    LogUtils.e(TAG, "推流url为空");
                    break;
            }
        }
    };

    //--------IStreamProvide---------
    @Override
    public void startLiveStream() {
        // Needs both the instance and a successful init, and otherwise does nothing.
        // mLiveStreamingOn is set at once rather than waiting for the SDK's start message.
        if (mLSMediaCapture != null && mInitFinished) {
            mLSMediaCapture.startLiveStreaming();
            mLiveStreamingOn = true;
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void stopLiveStream() {
        // Stops the push only; startLiveStream can start it again (on reconnect).
        if (mLSMediaCapture != null && mLiveStreamingOn) {
            mLSMediaCapture.stopLiveStreaming();
            mLiveStreamingOn = false;
        }
    }

    @Override
    public void switchCamera() {
        // Delegates to the SDK, which reports completion through the handler together with the new
        // camera id.
        mLSMediaCapture.switchCamera();
    }

    @Override
    public void onDestroy() {
        // Stops pushing, stops and destroys the preview, then uninitialises the SDK, in that
        // order. stopLiveStreaming runs here even when mLiveStreamingOn is already false.
        if (mLSMediaCapture != null) {
            mLSMediaCapture.stopLiveStreaming();
            mLSMediaCapture.stopVideoPreview();
            mLSMediaCapture.destroyVideoPreview();
            mLSMediaCapture.uninitLsMediaCapture(false);
        }
    }
}
