/*
 * Read-only holder of the pushurl and video_id strings; there are no setters.
 */
package com.garvovex.tcmlive.net.model;

public class LiveBean {
    private String pushurl;
    private String video_id;

    public String getPushurl() {
        return pushurl;
    }

    public String getVideo_id() {
        return video_id;
    }
}
