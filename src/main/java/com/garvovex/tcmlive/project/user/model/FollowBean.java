/*
 * Event payload telling listeners that the follow state of userId became follow.
 */
package com.garvovex.tcmlive.project.user.model;

/**
 * 关注状态变化 (RxBus code 138)
 */
public class FollowBean {

    /**
     * Public and mutable, so every listener receives the same instance.
     */
    public boolean follow;
    public String userId;

    public FollowBean(boolean follow, String userId) {
        this.follow = follow;
        this.userId = userId;
    }
}
