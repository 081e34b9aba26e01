/*
 * One page of blocked users, each reduced to id, nickname and avatar.
 */
package com.garvovex.tcmlive.project.user.model;

import java.util.List;

/**
 * 黑名单(分页)
 */
public class BlacklistBean {

    /**
     * Read by a paging list to decide whether another page can be loaded.
     */
    private int total_pages;
    private List<User> users;

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    /**
     * Nested type kept separate from the app's other User classes; it only carries the three
     * fields a blocklist row needs.
     */
    public static class User {

        private String user_id;
        private String nickname;
        private String avatar;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
