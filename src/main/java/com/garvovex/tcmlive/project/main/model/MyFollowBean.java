/*
 * One page of followed users with the total page count; the user list has a getter only.
 */
package com.garvovex.tcmlive.project.main.model;

import java.util.List;

/**
 * 我的关注列表(分页)
 */
public class MyFollowBean {

    private int total_pages;
    private List<FollowUser> follow_list;

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public List<FollowUser> getFollow_list() {
        return follow_list;
    }
}
