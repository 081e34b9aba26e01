/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk.msg.attachment;

/** A picture sent with a message, with its size in pixels. */
public class ImageAttachment extends FileAttachment {

    private final int width;
    private final int height;

    public ImageAttachment(String path, String url, int width, int height) {
        super(path, url);
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
