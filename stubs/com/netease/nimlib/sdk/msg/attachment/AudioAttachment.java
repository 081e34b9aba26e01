/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk.msg.attachment;

/** A voice recording sent with a message, with its length in milliseconds. */
public class AudioAttachment extends FileAttachment {

    private final long duration;

    public AudioAttachment(String path, String url, long duration) {
        super(path, url);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
