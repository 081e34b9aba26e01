/*
 * Holds view data for one video: its type and id, the viewing users and a view count. view_users
 * is returned as stored, so it may be null, and views is a primitive int that reads 0 when absent.
 */
package com.garvovex.tcmlive.net.model;

import java.util.List;

public class ChannelViewBean {
    private String video_type;
    private String video_id;
    private List<User> view_users;
    private int views;

    public String getVideo_type() {
        return video_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public List<User> getView_users() {
        return view_users;
    }

    public void setView_users(List<User> view_users) {
        this.view_users = view_users;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }
}
