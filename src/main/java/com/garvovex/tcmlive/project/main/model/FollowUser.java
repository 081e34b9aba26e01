/*
 * Holds one followed user's data; the fields keep the snake_case names of the response.
 */
package com.garvovex.tcmlive.project.main.model;

/**
 * 关注的用户
 */
public class FollowUser {

    private String user_id;
    private String nickname;
    private String avatar;
    private String sign;
    /**
     * Unlike the other fields it has a getter but no setter.
     */
    private boolean is_be_followed;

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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isIs_be_followed() {
        return is_be_followed;
    }
}
