/*
 * One page of search results, split into video, user and doctor lists that share one page count.
 */
package com.garvovex.tcmlive.project.search.model;

import com.garvovex.tcmlive.net.model.DoctorBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.user.model.Video;

import java.util.List;

/**
 * 搜索结果(分页): 视频/用户/医生
 */
public class SearchBean {

    /**
     * A single count covers all three lists, so a caller pages through them together.
     */
    private int total_pages;
    private List<Video> videos;
    private List<User> users;
    private List<DoctorBean> doctors;

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    /**
     * Doctors can be read but not replaced here, since there is no setter.
     */
    public List<DoctorBean> getDoctors() {
        return doctors;
    }
}
