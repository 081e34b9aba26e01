/*
 * Holds the push settings that NEStreamProvide reads in initSDK. The push URL and display mode
 * come from the constructor. Every other field starts with a default that callers may overwrite
 * before the provider is built. The fields are public and mutable, and NEStreamProvide reads them
 * only while it is being constructed.
 */
package com.garvovex.tcmlive.project.livestream.config;

import com.garvovex.tcmlive.project.livestream.DisplayMode;
import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.vcloud.video.effect.VideoEffect;

/**
 * 推流的配置信息
 */
public class NEPushStreamConfig {
    public String pushUrl = null;
    public lsMediaCapture.StreamType streamType = lsMediaCapture.StreamType.AV;
    public lsMediaCapture.FormatType formatType = lsMediaCapture.FormatType.RTMP;
    public String recordPath;
    public lsMediaCapture.VideoQuality videoQuality = lsMediaCapture.VideoQuality.SUPER;//分辨率
    public boolean isScale_16x9 = false;//是否16:9模式
    public boolean useFilter = true;//默认打开美颜和滤镜功能
    public VideoEffect.FilterType filterType = VideoEffect.FilterType.clean;//滤镜类型
    public boolean frontCamera = true;//前置和后置摄像头
    public boolean watermark = false;//是否添加水印
    public boolean qosEnable = true;//是否启用qos功能
    public boolean graffitiOn = false;
    public boolean uploadLog = false;
    public DisplayMode displayMode;

    public NEPushStreamConfig(String pushUrl, DisplayMode displayMode) {
        this.pushUrl = pushUrl;
        this.displayMode = displayMode;
    }
}
