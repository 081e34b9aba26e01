package com.garvovex.tcmlive.receiver;

/**
 * 语音实体: 当前播放的头条语音及其播放状态，随 RxBus 143 发给语音详情页
 */
public class Voice {

    public int id;              // 头条id (tabloid_id)
    public int length;          // 时长，秒
    public boolean isEnd;       // 已播放完或已释放
    public boolean isPlaying;   // 正在播放
    /**
     * Milliseconds while length is in seconds, so a 90-second voice ends near 90000.
     */
    public int progress;        // 播放进度，毫秒
    public String title;
    public String url;          // 音频地址
    public String author;
}
