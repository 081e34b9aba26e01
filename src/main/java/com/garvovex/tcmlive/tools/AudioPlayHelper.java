/*
 * Plays one voice message at a time through a single shared AudioPlayer and remembers the
 * MessageVoiceView that started it. setDataSource calls stopPlay on the previous view before
 * switching. The completion, interrupt and error callbacks call stopPlay on the current view and
 * then drop it.
 */
package com.garvovex.tcmlive.tools;

import android.media.AudioManager;

import com.garvovex.tcmlive.TCMLiveApp;
import com.garvovex.tcmlive.widget.MessageVoiceView;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;

public class AudioPlayHelper implements OnPlayListener {

    private static AudioPlayHelper instance;
    private AudioPlayer audioPlayer;
    private MessageVoiceView voiceView;

    private AudioPlayHelper() {
        audioPlayer = new AudioPlayer(TCMLiveApp.getContext());
    }

    /**
     * Created on the first call; every later caller shares the same player and the same current
     * view.
     */
    public static AudioPlayHelper getInstance() {
        if (instance == null) instance = new AudioPlayHelper();
        return instance;
    }

    /**
     * Audio goes to the voice-call stream, and the listener is set before start so the player's
     * callbacks reach this helper.
     */
    public void setDataSource(MessageVoiceView voiceView, String path) {
        if (this.voiceView != null) this.voiceView.stopPlay();
        this.voiceView = voiceView;
        audioPlayer.setDataSource(path);
        audioPlayer.setOnPlayListener(this);
        audioPlayer.start(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Only stops the player; voiceView stays set until a callback clears it or the next
     * setDataSource replaces it.
     */
    public void stop() {
        audioPlayer.stop();
    }

    public boolean isPlaying() {
        return audioPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return audioPlayer.getCurrentPosition();
    }


    @Override
    public void onPrepared() {

    }

    @Override
    public void onCompletion() {
        if (voiceView != null) voiceView.stopPlay();
        voiceView = null;
    }

    @Override
    public void onInterrupt() {
        if (voiceView != null) voiceView.stopPlay();
        voiceView = null;
    }

    @Override
    public void onError(String s) {
        if (voiceView != null) voiceView.stopPlay();
        voiceView = null;
    }

    @Override
    public void onPlaying(long l) {

    }
}
