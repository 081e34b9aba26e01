/*
 * One page of purchased videos with the total page count.
 */
package com.garvovex.tcmlive.project.user.model;

import java.util.List;

/**
 * 购买的视频列表(分页)
 */
public class BuyVideoBean {

    private int total_pages;
    /**
     * BuyVideo items, which group by buy time rather than by creation time.
     */
    private List<BuyVideo> videos;

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public List<BuyVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<BuyVideo> videos) {
        this.videos = videos;
    }
}
