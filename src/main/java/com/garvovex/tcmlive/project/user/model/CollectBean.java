package com.garvovex.tcmlive.project.user.model;

import java.util.List;

/**
 * 收藏的视频列表(分页)
 */
public class CollectBean {

    private int total_pages;
    /**
     * Items are Bean, so they group by collect time and can still be passed on as a Video.
     */
    private List<Bean> videos;

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public List<Bean> getVideos() {
        return videos;
    }

    public void setVideos(List<Bean> videos) {
        this.videos = videos;
    }

    /**
     * A collected video; it is a Video so it can be grouped by day and handed to playback.
     */
    public static class Bean extends Video {

        /**
         * In seconds, like every group time. The video's create_time is not used for grouping
         * here.
         */
        private long collect_time;

        /** Grouped by the day it was collected. */
        @Override
        public long getGroupTime() {
            return collect_time;
        }
    }
}
