/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one voice file at a time with the platform's MediaPlayer, on the audio stream given to
 * {@link #start(int)}. The listener hears when the file is ready, done, or can't be played.
 * {@link #stop()} ends playing without a call to the listener.
 */
public class AudioPlayer {

    private String path;
    private OnPlayListener listener;
    private MediaPlayer player;
    private boolean prepared;

    public AudioPlayer(Context context) {
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    public void start(int audioStreamType) {
        stop();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        try {
            mediaPlayer.setAudioStreamType(audioStreamType);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                mp.start();
                if (listener != null) listener.onPrepared();
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                stop();
                if (listener != null) listener.onCompletion();
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                stop();
                if (listener != null) listener.onError("MediaPlayer error " + what + "/" + extra);
                return true;
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            stop();
            final String error = String.valueOf(e.getMessage());
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onError(error);
            });
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public boolean isPlaying() {
        return player != null;
    }

    /** Milliseconds played so far, 0 before the file is ready. */
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }
}
