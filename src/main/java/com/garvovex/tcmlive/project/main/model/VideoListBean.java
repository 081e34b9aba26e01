/*
 * Holds one page of a user's videos together with the total page count, which a paging list uses
 * to decide when to stop loading.
 */
package com.garvovex.tcmlive.project.main.model;

import com.garvovex.tcmlive.project.user.model.Video;

import java.util.List;

/**
 * 用户视频列表(分页)
 */
public class VideoListBean {

    /**
     * Compared against the page being requested to tell whether more pages remain.
     */
    private int total_pages;
    private List<Video> video;

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public List<Video> getVideo() {
        return video;
    }

    public void setVideo(List<Video> video) {
        this.video = video;
    }
}
