/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk.msg.attachment;

/**
 * A file sent with a message: {@link #getPath()} is the file on this device (empty until a
 * received file is downloaded), {@link #getUrl()} where the IM server keeps it (empty until it is
 * sent).
 */
public class FileAttachment implements MsgAttachment {

    private String path;
    private String url;

    public FileAttachment(String path, String url) {
        this.path = path;
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
