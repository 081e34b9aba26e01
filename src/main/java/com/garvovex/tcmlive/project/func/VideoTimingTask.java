/*
 * Polls the server on a background TimingRunnable while a video plays, fetching danmaku, sent
 * props and, for type 0, the channel audience count, and hands each result to the registered
 * callback. Danmaku and prop requests use time windows that begin where the previous one ended, so
 * each poll asks only for what is new. onPause suspends the loop, onResume moves both window
 * starts to now, and destroy sets stop so late responses are dropped.
 */
package com.garvovex.tcmlive.project.func;

import android.os.SystemClock;
import android.text.TextUtils;

import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.ChannelViewBean;
import com.garvovex.tcmlive.net.model.DanmakuBean;
import com.garvovex.tcmlive.net.model.PropBean;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.tools.RxUtils;
import com.ws.common.utils.TimeUtils;

import java.util.List;

/**
 * 视频播放定时任务
 */
public class VideoTimingTask {

    private String videoId;
    private String videoType;
    private String targetId;
    /**
     * Milliseconds slept between runs after the first, on top of the runner's own 50 ms pause.
     */
    private long delayTime;
    private boolean stop;
    /**
     * Set by onPause; onResume acts only once a pause has happened.
     */
    private boolean flag;
    /**
     * For type 1, true after a danmaku load succeeds, which stops further danmaku requests until
     * update clears it.
     */
    private boolean isFirstLoad;

    //上一次点播拉取时间，为了计算下一次拉去弹幕根据当前时间
    private String danmakuEndTime;
    private String propEndTime;

    private String userId;
    private OnTaskCallback callback;

    public interface OnTaskCallback {
        void onDankamu(DanmakuBean danmuList);

        void onProp(List<PropBean> obtainProps);

        void onChannelViews(ChannelViewBean channelView);
    }

    public VideoTimingTask(long delayTime, String targetId, String videoId, String videoType) {
        this.videoId = videoId;
        this.videoType = videoType;
        this.delayTime = delayTime;
        this.targetId = targetId;
        userId = UserDBManager.getInstance().getUser().getUser_id();
    }

    /**
     * Window times and delay are kept; clearing isFirstLoad lets a type 1 video load its danmaku
     * again.
     */
    public void update(String targetId, String videoId, String videoType) {
        this.videoId = videoId;
        this.videoType = videoType;
        //targetId改变 更新拉去弹幕道具任务
        this.targetId = targetId;
        isFirstLoad = false;
    }

    private TimingRunnable timingTask = new TimingRunnable() {

        int whileCount = 0;

        // Separate from the outer flag: it makes only the first run skip the delay.
        boolean flag = false;

        @Override
        public void runTask() {
            //首次立即执行，之后每次间隔delayTime
            SystemClock.sleep(flag ? delayTime : 0);
            flag = true;
            obtainBulletScreen();
            obtainHaveProps();
            // Channel counts are fetched on runs 0, 5, 10 and so on, once every five runs.
            if (whileCount % 5 == 0) {
                channelViews();
            }
            whileCount++;
        }
    };

    /**
     * 获取已经发送的道具
     */
    private void obtainHaveProps() {
        // The first call has no previous end, so begin equals end; afterwards each window starts
        // where the last one stopped.
        String beginTime = TextUtils.isEmpty(propEndTime)
                ? TimeUtils.getNowSecondString()
                : propEndTime;
        propEndTime = TimeUtils.getNowSecondString();
        Api.getService(UserService.class)
                .obtainProps(targetId,
                        beginTime,
                        propEndTime)
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc())
                .subscribe(new DefaultObserver<List<PropBean>>() {
                    @Override
                    public void onSuccess(List<PropBean> obtainPropsBeen) {
                        if (callback != null && !stop)
                            callback.onProp(obtainPropsBeen);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                });
    }

    /**
     * 获取弹幕
     */
    private void obtainBulletScreen() {
        // Type 1 loads danmaku once with an empty begin time; type 0 polls incremental windows
        // like the prop request.
        if (videoType.equals("1") && isFirstLoad)
            return;

        String beginTime;
        if (videoType.equals("0")) {
            beginTime = TextUtils.isEmpty(danmakuEndTime)
                    ? TimeUtils.getNowSecondString()
                    : danmakuEndTime;
        } else {
            beginTime = "";
        }
        //下一次拉去弹幕根据当前时间
        danmakuEndTime = TimeUtils.getNowSecondString();
        Api.getService(UserService.class).danmakuList(videoId,
                beginTime,
                danmakuEndTime,
                videoType,
                danmakuEndTime)
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc())
                .subscribe(new DefaultObserver<DanmakuBean>() {
                    @Override
                    public void onSuccess(DanmakuBean resp) {
                        // Only a successful response marks the load done, so a failed type 1 load
                        // is tried again on the next run.
                        isFirstLoad = true;
                        if (callback != null && !stop)
                            callback.onDankamu(resp);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                });
    }

    /**
     * 获取渠道在线人数
     */
    private void channelViews() {
        // Type 1 videos never request the channel count.
        if (videoType.equals("1")) {
            return;
        }
        Api.getService(UserService.class)
                .channelViews(videoId)
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc())
                .subscribe(new DefaultObserver<ChannelViewBean>() {
                    @Override
                    public void onSuccess(ChannelViewBean channelViewBean) {
                        if (callback != null && !stop)
                            callback.onChannelViews(channelViewBean);
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                });
    }

    public void start() {
        timingTask.start();
    }

    /**
     * Suspends the runner and records that a pause happened so onResume knows to act.
     */
    public void onPause() {
        timingTask.suspend();
        flag = true;
    }

    /**
     * Restarting both windows at now means danmaku and props sent while paused are not fetched.
     */
    public void onResume() {
        if (flag) {
            danmakuEndTime = TimeUtils.getNowSecondString();
            propEndTime = TimeUtils.getNowSecondString();
            timingTask.resume();
        }
    }

    /**
     * stop is set before interrupting so callbacks from requests still in flight are dropped.
     */
    public void destroy() {
        if (timingTask != null) {
            stop = true;
            timingTask.destroy();
        }
    }

    public void setOnTaskCallback(OnTaskCallback callback) {
        this.callback = callback;
    }
}
