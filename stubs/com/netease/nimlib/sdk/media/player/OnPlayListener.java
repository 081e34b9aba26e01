/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk.media.player;

/** Hears what an AudioPlayer does, on the main thread. */
public interface OnPlayListener {
    void onPrepared();

    void onCompletion();

    void onInterrupt();

    void onError(String error);

    void onPlaying(long curPosition);
}
