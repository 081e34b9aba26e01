/*
 * Holds one page of a video list response: the current page number, the total page count and the
 * videos on that page.
 */
package com.garvovex.tcmlive.net.model;

import com.garvovex.tcmlive.project.user.model.Video;

import java.util.List;

public class VodsBean {
    private int current_page;
    private int total_pages;
    private List<Video> vods;

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public List<Video> getVods() {
        return vods;
    }
}
