/*
 * Carries one follow flag, false by default, read through is_follow and changed through a setter.
 */
package com.garvovex.tcmlive.net.model;

public class VerifyFollowBean {

    private boolean is_follow;

    public boolean is_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
