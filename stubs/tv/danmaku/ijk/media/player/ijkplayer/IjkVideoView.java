/*
 * Stand-in for the ijkplayer video wrapper (tv.danmaku.ijk.media.player), a native video decoder
 * that can't be had here: only the members this app calls. It opens the source to read its
 * length but decodes and draws no picture; a clock stands in for the playback position, and the
 * controller is told every change of the play state.
 */
package tv.danmaku.ijk.media.player.ijkplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Playback is only a clock: open reads the source's length on a background thread, then the state
 * goes straight from prepared to playing, the position is mPosition plus the uptime since
 * mStartedAt, and a callback posted for the remaining time moves it to completed. Every state
 * change goes through setState to the controller. Unlike a real decoder, which reports buffering
 * while it waits for data, nothing here ever enters the two buffering states, so pause and restart
 * only reach them from each other.
 */
public class IjkVideoView extends FrameLayout implements IVideoPlayer {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    /** Where each url was when it was last released, for continueFromLastPosition. */
    private static final Map<String, Long> LAST_POSITIONS = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AudioManager mAudioManager;
    private IPlayerController mController;
    private boolean mLive;
    private String mUrl;
    private Map<String, String> mHeaders;
    private int mState = STATE_IDLE;
    private long mDuration;
    /** Position when the clock last stopped or was set. */
    private long mPosition;
    /** Uptime when the clock last started running. */
    private long mStartedAt;
    private boolean mContinueFromLastPosition = true;
    /** Bumped on every open and release, so a late open result for an older source is dropped. */
    private int mOpenId;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mPosition = mDuration;
            LAST_POSITIONS.remove(mUrl);
            setState(STATE_COMPLETED);
        }
    };

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** true for a live stream: no length, no seeking. */
    public void setMode(boolean live) {
        mLive = live;
    }

    /** Shows the controller's view above the picture and hands it this player. */
    public void setController(IPlayerController controller) {
        if (mController != null) {
            removeView(mController.getView());
        }
        mController = controller;
        controller.setVideoPlayer(this);
        View view = controller.getView();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    @Override
    public void start() {
        if (mState == STATE_IDLE) {
            open();
        }
    }

    /**
     * Opens the source off the main thread and reads its length (a live stream has none). A source
     * that can't be opened ends in the error state.
     */
    private void open() {
        final int openId = ++mOpenId;
        final String url = mUrl;
        final Map<String, String> headers = mHeaders != null ? mHeaders : new HashMap<String, String>();
        setState(STATE_PREPARING);
        if (TextUtils.isEmpty(url)) {
            mHandler.post(() -> opened(openId, false, 0));
            return;
        }
        new Thread(() -> {
            boolean ok;
            long duration = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    retriever.setDataSource(url, headers);
                } else {
                    retriever.setDataSource(url);
                }
                String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (length != null) {
                    duration = Long.parseLong(length);
                }
                ok = true;
            } catch (RuntimeException e) {
                ok = false;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            final boolean success = ok;
            final long length = duration;
            mHandler.post(() -> opened(openId, success, length));
        }, "IjkVideoView-open").start();
    }

    private void opened(int openId, boolean ok, long duration) {
        if (openId != mOpenId || mState != STATE_PREPARING) {
            return;
        }
        if (!ok) {
            setState(STATE_ERROR);
            return;
        }
        mDuration = mLive ? 0 : duration;
        mPosition = 0;
        Long last = LAST_POSITIONS.get(mUrl);
        if (mContinueFromLastPosition && last != null && (mDuration == 0 || last < mDuration)) {
            mPosition = last;
        }
        setState(STATE_PREPARED);
        run(STATE_PLAYING);
    }

    /** Starts the clock from mPosition and schedules the completion. */
    private void run(int state) {
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mCompletion);
        if (mDuration > 0) {
            mHandler.postDelayed(mCompletion, Math.max(0, mDuration - mPosition));
        }
        setState(state);
    }

    /** Stops the clock at the current position. */
    private void hold(int state) {
        mPosition = getCurrentPosition();
        mHandler.removeCallbacks(mCompletion);
        setState(state);
    }

    @Override
    public void pause() {
        if (mState == STATE_PLAYING) {
            hold(STATE_PAUSED);
        } else if (mState == STATE_BUFFERING_PLAYING) {
            hold(STATE_BUFFERING_PAUSED);
        }
    }

    @Override
    public void restart() {
        if (mState == STATE_PAUSED) {
            run(STATE_PLAYING);
        } else if (mState == STATE_BUFFERING_PAUSED) {
            run(STATE_BUFFERING_PLAYING);
        } else if (mState == STATE_COMPLETED || mState == STATE_ERROR || mState == STATE_IDLE) {
            open();
        }
    }

    @Override
    public void release() {
        if (!mLive && mUrl != null && (mState == STATE_PLAYING || mState == STATE_PAUSED
                || mState == STATE_BUFFERING_PLAYING || mState == STATE_BUFFERING_PAUSED)) {
            LAST_POSITIONS.put(mUrl, getCurrentPosition());
        }
        mOpenId++;
        mHandler.removeCallbacks(mCompletion);
        mPosition = 0;
        mDuration = 0;
        setState(STATE_IDLE);
    }

    @Override
    public void seekTo(long position) {
        if (mLive) {
            return;
        }
        long target = Math.max(0, position);
        if (mDuration > 0) {
            target = Math.min(target, mDuration);
        }
        mPosition = target;
        if (mState == STATE_PLAYING || mState == STATE_BUFFERING_PLAYING) {
            run(mState);
        }
    }

    @Override
    public void continueFromLastPosition(boolean continueFromLastPosition) {
        mContinueFromLastPosition = continueFromLastPosition;
    }

    @Override
    public long getCurrentPosition() {
        long position = mPosition;
        if (mState == STATE_PLAYING || mState == STATE_BUFFERING_PLAYING) {
            position += SystemClock.uptimeMillis() - mStartedAt;
        }
        if (mDuration > 0) {
            position = Math.min(position, mDuration);
        }
        return position;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    /** Nothing is downloaded ahead, so nothing is buffered. */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public int getVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int getMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void setVolume(int volume) {
        int max = getMaxVolume();
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(volume, max)), 0);
    }

    private void setState(int state) {
        mState = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    @Override
    public boolean isIdle() {
        return mState == STATE_IDLE;
    }

    @Override
    public boolean isPreparing() {
        return mState == STATE_PREPARING;
    }

    @Override
    public boolean isPrepared() {
        return mState == STATE_PREPARED;
    }

    @Override
    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return mState == STATE_PAUSED;
    }

    @Override
    public boolean isBufferingPaused() {
        return mState == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isCompleted() {
        return mState == STATE_COMPLETED;
    }

    @Override
    public boolean isError() {
        return mState == STATE_ERROR;
    }

    @Override
    public boolean isLive() {
        return mLive;
    }
}
