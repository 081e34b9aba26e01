/*
 * Control and lifecycle contract for a stream pusher; NEStreamProvide implements it with the
 * capture SDK.
 */
package com.garvovex.tcmlive.project.livestream.provide;

/**
 * 推流
 */
public interface IStreamProvide {
    //开始推流
    void startLiveStream();

    void onResume();

    void onPause();

    //结束推流
    void stopLiveStream();

    //切换前后置摄像头
    void switchCamera();

    //销毁
    void onDestroy();
}
