/*
 * Bundles a video, its author as a User, a related-video list and three flags for follow, collect
 * and buy state.
 */
package com.garvovex.tcmlive.net.model;

import com.garvovex.tcmlive.project.user.model.Video;

import java.util.ArrayList;
import java.util.List;

public class VideoInfoBean {

    private User video_user;

    private Video video;
    private List<Video> related_video;// 该用户相关的其他视频

    private boolean is_follow;

    private boolean is_collect;

    private boolean is_buy;

    public List<Video> getRelated_video() {
        // When the field is null, this returns a new empty ArrayList on each call, so items added
        // to it are lost. When the field is set, the stored list itself is returned, and edits to
        // it stay.
        return related_video == null ? new ArrayList<>() : related_video;
    }

    public void setRelated_video(List<Video> related_video) {
        this.related_video = related_video;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public User getVideo_user() {
        return video_user;
    }

    public void setVideo_user(User video_user) {
        this.video_user = video_user;
    }

    public boolean is_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean is_collect() {
        return is_collect;
    }

    public void setIs_collect(boolean is_collect) {
        this.is_collect = is_collect;
    }

    public boolean isIs_buy() {
        return is_buy;
    }

    public void setIs_buy(boolean is_buy) {
        this.is_buy = is_buy;
    }
}
