/*
 * Stand-in for the ijkplayer video wrapper (tv.danmaku.ijk.media.player), a native video decoder
 * that can't be had here: only the members this app calls (see IjkVideoView).
 */
package tv.danmaku.ijk.media.player.ijkplayer;

import android.view.MotionEvent;
import android.view.View;

/**
 * The overlay an IjkVideoView shows above its picture. The player reports its state through
 * onPlayStateChanged: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused,
 * 5 buffering while playing, 6 buffering while paused, 7 completed.
 */
public interface IPlayerController {

    void setVideoPlayer(IjkVideoView player);

    View getView();

    void reset();

    void onPlayStateChanged(int playState);

    void onPlayModeChanged(int playMode);

    void startUpdateProgressTimer();

    void cancelUpdateProgressTimer();

    void updateProgress();

    void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onVolumeGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onFF_REWGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onEndFF_REW(MotionEvent e);

    void onSingleTapGesture(MotionEvent e);

    void onDoubleTapGesture(MotionEvent e);

    void onDown(MotionEvent e);

    void onEndUp(MotionEvent e);

    void resume();

    void pause();

    void destroy();
}
