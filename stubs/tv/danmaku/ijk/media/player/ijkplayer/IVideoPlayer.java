/*
 * Stand-in for the ijkplayer video wrapper (tv.danmaku.ijk.media.player), a native video decoder
 * that can't be had here: only the members this app calls (see IjkVideoView).
 */
package tv.danmaku.ijk.media.player.ijkplayer;

import java.util.Map;

/** What a controller may ask of the player. Times are in milliseconds. */
public interface IVideoPlayer {

    void setUp(String url, Map<String, String> headers);

    void start();

    void pause();

    /** Goes on after a pause, or plays again from the start after completion or an error. */
    void restart();

    void release();

    void seekTo(long position);

    /** Whether start() goes on from where this url was released last time. */
    void continueFromLastPosition(boolean continueFromLastPosition);

    long getCurrentPosition();

    long getDuration();

    int getBufferPercentage();

    int getVolume();

    int getMaxVolume();

    void setVolume(int volume);

    boolean isIdle();

    boolean isPreparing();

    boolean isPrepared();

    boolean isPlaying();

    boolean isPaused();

    boolean isBufferingPaused();

    boolean isCompleted();

    boolean isError();

    boolean isLive();
}
