/*
 * Plays one voice clip at a time through a single MediaPlayer and reports its life cycle to one
 * listener. A client binds, gets the service from MyBinder, sets an OnChangeListener and calls
 * start(Voice). The clip is read from a cached file named by the MD5 of its URL when that file
 * exists, and otherwise through a local MediaPlayerProxy; preparation ends in onPrepared, which
 * begins playback. While playing, a Handler polls the position every 500 ms, and an ongoing
 * notification shows the state with play/pause and close buttons whose broadcasts come back to
 * AudioReceiver. Completion, errors and destruction stop polling and remove the notification.
 */
package com.garvovex.tcmlive.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.garvovex.tcmlive.R;
import com.ws.common.utils.EncryptUtils;
import com.ws.common.utils.FileUtils;
import com.ws.common.utils.LogUtils;
import com.ws.common.utils.SDCardUtils;

import gorden.rxbus2.RxBus;

import java.io.File;

/**
 * 播放语音service
 */

public class AudioService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {
    private static final int UPDATE_INTERVAL = 500;// 音频播放进度更新频率 500ms
    /**
     * One fixed ID lets each notify replace the same notification and lets cancel remove it.
     */
    private static final int NOTIFICATION_ID = 100;// notification的id

    private MediaPlayerProxy mediaPlayerHttpProxy;// 音频缓存代理

    final String CHANNEL_ID = "channel_id_1";
    final String CHANNEL_NAME = "channel_name_1";
    private MediaPlayer mp;
    private String mCacheDir;// 音频文件缓存地址
    private Voice mVoice;// 当前播放的音频实体类
    private Handler mHandler;
    /**
     * Set by start(Voice) and cleared by the first start() after it, so the listener can tell
     * START from RESUME.
     */
    private boolean isNew;// 是新音频时为true

    private AudioReceiver mAudioReceiver;// 广播
    private NotificationManager mNotificationManager;// 通知管理
    private Notification notification;// 通知
    private OnChangeListener mListener;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every one hands back this same service instance.
        return new MyBinder();
    }

    public class MyBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RxBus.get().register(this);
        mHandler = new Handler();
        createMediaPlayer();
        // getLoadPath looks for cached clips in this folder and passes it to the proxy as its
        // cache folder.
        mCacheDir = SDCardUtils.getCacheDir().getAbsolutePath() + File.separator + "voice";
        mAudioReceiver = new AudioReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioReceiver.ACTION_PLAY);
        filter.addAction(AudioReceiver.ACTION_PAUSE);
        filter.addAction(AudioReceiver.ACTION_CLOSE);
        // Registered at runtime and unregistered in onDestroy, so the notification buttons only
        // act while the service is alive.
        registerReceiver(mAudioReceiver, filter);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mp.setOnPreparedListener(this);
        mp.setOnCompletionListener(this);
        mp.setOnSeekCompleteListener(this);
        mp.setOnErrorListener(this);
    }

    /**
     * 更新通知，并获取通知控制权
     *
     * @param voice 当前播放的voice
     */
    private void updateNotification(Voice voice) {
        // The notification and its RemoteViews are built on first use and reused afterwards; later
        // calls only rewrite the title, author and buttons and post again under NOTIFICATION_ID.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        RemoteViews remoteViews;
        if (notification == null) {
            remoteViews = new RemoteViews(getPackageName(), R.layout.notification_view);
            // Channels exist only from API 26; on older versions NotificationCompat ignores the
            // channel ID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                        new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableVibration(false);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContent(remoteViews);
            builder.setWhen(System.currentTimeMillis());
            builder.setOngoing(true);
            builder.setPriority(100);
            notification = builder.build();
        } else {
            remoteViews = notification.contentView;
        }

        remoteViews.setTextViewText(R.id.tv_title, voice.title);
        remoteViews.setTextViewText(R.id.tv_author, voice.author);
        // Callers run this right after mp.start() or mp.pause(), so isPlaying() already shows the
        // new state: while playing the button gets the pause icon and sends ACTION_PAUSE,
        // otherwise the play icon and ACTION_PLAY.
        if (isPlaying()) {
            Intent pause = new Intent(AudioReceiver.ACTION_PAUSE);
            // All three PendingIntents use request code 0, but their actions differ, so the system
            // keeps them apart; FLAG_UPDATE_CURRENT reuses each one across updates.
            PendingIntent pi_pause = PendingIntent.getBroadcast(this, 0, pause, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.iv_play, pi_pause);
            remoteViews.setImageViewResource(R.id.iv_play, R.drawable.icon_voice_pause2);
        } else {
            Intent play = new Intent(AudioReceiver.ACTION_PLAY);
            PendingIntent pi_play = PendingIntent.getBroadcast(this, 0, play, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.iv_play, pi_play);
            remoteViews.setImageViewResource(R.id.iv_play, R.drawable.icon_voice_play2);
        }
        Intent close = new Intent(AudioReceiver.ACTION_CLOSE);
        PendingIntent pi_close = PendingIntent.getBroadcast(this, 0, close, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_close, pi_close);

        if (mNotificationManager != null) {
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * 取消通知
     */
    private void cancelNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * 监听AudioReceiver广播，控制播放
     */
    private class AudioReceiver extends BroadcastReceiver {
        public static final String ACTION_PLAY = "com.garvovex.tcmlive.voice.PLAY";
        public static final String ACTION_PAUSE = "com.garvovex.tcmlive.voice.PAUSE";
        public static final String ACTION_CLOSE = "com.garvovex.tcmlive.voice.CLOSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e(intent.getAction());
            // Only the three registered actions reach this receiver, so getAction() is always one
            // of them.
            switch (intent.getAction()) {
                case ACTION_PLAY:
                    start();
                    break;
                case ACTION_PAUSE:
                    pause();
                    break;
                case ACTION_CLOSE:
                    // Close does not stop playback here; it only posts RxBus event 147.
                    RxBus.get().send(147);
                    break;
            }
        }
    }

    /**
     * Progress arrives through the Handler created in onCreate, so onProgress runs on the main
     * thread.
     */
    public interface OnChangeListener {
        /**
         * 语音播放进度更新
         *
         * @param current 当前进度
         * @param total   总进度
         */
        void onProgress(int current, int total);

        /**
         * 语音播放状态改变
         *
         * @param status 当前状态
         */
        void onChange(Status status);
    }

    /**
     * 启动服务时的命令
     *
     * @param flags   标志
     * @param startId 服务ID
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化MediaPlayer
     */
    private void createMediaPlayer() {
        mp = new MediaPlayer();
        initListener();
    }

    /**
     * 播放音频
     */
    public void start() {
        if (mListener != null) {
            // Example: start(voice) sends BEGIN and sets isNew; onPrepared then calls this and
            // sends START; after pause(), a later call sends RESUME.
            if (isNew) {
                isNew = false;
                mListener.onChange(Status.START);
            } else {
                mListener.onChange(Status.RESUME);
            }
        }
        mp.start();
        startUpdateProgress();
        // Runs after mp.start() so the notification shows the pause button.
        updateNotification(mVoice);
    }

    /**
     * 播放音频
     *
     * @param voice 要播放的音频
     */
    public void start(Voice voice) {
        isNew = true;
        mVoice = voice;
        if (mListener != null) {
            mListener.onChange(Status.BEGIN);
        }
        if (isPlaying()) {
            mp.stop();
        }
        // reset() puts the player back to idle whatever clip it held, which setDataSource
        // requires.
        mp.reset();
        try {
            String voicePath = getLoadPath(voice);
            mp.setDataSource(voicePath);
            // Preparation runs in the background; onPrepared calls start(), so playback begins
            // once the player is ready.
            mp.prepareAsync();
        } catch (Exception e) {
            // A failure to build the path or set the source is only printed, so the listener gets
            // BEGIN and no later status.
            e.printStackTrace();
        }
    }

    /**
     * 创建代理并加载音频文件
     *
     * @param voice 音频实体类
     * @return 已缓存时为本地文件路径，否则为代理地址
     */
    private String getLoadPath(Voice voice) throws Exception {
        // Example: for a URL whose MD5 is h, the path is mCacheDir/h; if that file exists it is
        // returned, otherwise a new MediaPlayerProxy for the same folder and file name is started
        // and its local URL returned, replacing any earlier proxy held in mediaPlayerHttpProxy.
        String url = voice.url;
        String fileName = EncryptUtils.md5(voice.url);
        String filePath = mCacheDir + File.separator + fileName;
        if (!FileUtils.isFileExists(filePath)) {
            mediaPlayerHttpProxy = new MediaPlayerProxy(mCacheDir, fileName, true);
            String localProxyUrl = mediaPlayerHttpProxy.getLocalURLAndSetRemotSocketAddr(url);
            // The proxy is started before its URL is handed to setDataSource.
            mediaPlayerHttpProxy.startProxy();
            filePath = localProxyUrl;
        }
        return filePath;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mListener != null) {
            mListener.onChange(Status.PAUSE);
        }
        mp.pause();
        // Polling stops so no progress is reported while paused; start() posts it again.
        stopUpdateProgress();
        updateNotification(mVoice);
    }

    public void release() {
        // Called from onDestroy; after mp.release() this service creates no new player, so start,
        // pause and isPlaying must not be called on it afterwards.
        if (isPlaying()) {
            mp.stop();
        }
        if (mListener != null) {
            mListener.onChange(Status.RELEASE);
        }
        mp.release();
    }

    /**
     * 音频进度移动到指定位置
     *
     * @param msec 音频当前位置对应的毫秒数
     */
    public void seekTo(int msec) {
        mp.seekTo(msec);
    }

    /**
     * @return 音频是否正在播放
     */
    public boolean isPlaying() {
        return mp.isPlaying();
    }

    /**
     * @return 当前播放的音频实体类
     */
    public Voice getVoice() {
        return mVoice;
    }

    /**
     * Each run posts itself again after 500 ms, so one post gives a steady poll until
     * removeCallbacks. It stops posting again when no listener is set or the player throws
     * IllegalStateException.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (mListener != null) {
                    int total = mp.getDuration();// 获取音频总时长
                    int current = mp.getCurrentPosition();// 获取当前播放进度
                    mListener.onProgress(current, total);
                    mHandler.postDelayed(progressTask, UPDATE_INTERVAL);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 开始更新音频播放进度
     */
    public void startUpdateProgress() {
        // The first tick comes 500 ms after this call, not at once.
        mHandler.postDelayed(progressTask, UPDATE_INTERVAL);
    }

    /**
     * 停止更新音频播放进度
     */
    public void stopUpdateProgress() {
        mHandler.removeCallbacks(progressTask);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // isNew is still true from start(Voice), so this reports START.
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopUpdateProgress();
        if (mListener != null) {
            mListener.onChange(Status.END);
        }
        cancelNotification();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mListener != null) {
            mListener.onChange(Status.SEEK);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopUpdateProgress();
        if (mListener != null) {
            mListener.onChange(Status.ERROR);
        }
        cancelNotification();
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    /**
     * 关闭Service
     */
    public void close() {
        // stopSelf ends the started state; while clients stay bound, onDestroy waits until they
        // unbind.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Releasing first lets the listener get RELEASE before the notification and receivers are
        // torn down.
        release();
        cancelNotification();
        RxBus.get().unRegister(this);
        if (mAudioReceiver != null) {
            unregisterReceiver(mAudioReceiver);
        }
        super.onDestroy();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        // Only one listener is kept; a new call replaces the old one, and null stops status and
        // progress callbacks.
        this.mListener = listener;
    }

    /**
     * 语音播放状态
     */
    public enum Status {BEGIN, START, PAUSE, RESUME, SEEK, END, ERROR, RELEASE}
}
