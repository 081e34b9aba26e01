/*
 * One page of followers, using the app-wide User type, with a total page count.
 */
package com.garvovex.tcmlive.project.user.model;

import com.garvovex.tcmlive.net.model.User;

import java.util.List;

/**
 * 粉丝列表(分页)
 */
public class FansBean {

    private int total_pages;
    private List<User> fans;

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    /**
     * No setter, so this list is only filled when the page is parsed.
     */
    public List<User> getFans() {
        return fans;
    }
}
