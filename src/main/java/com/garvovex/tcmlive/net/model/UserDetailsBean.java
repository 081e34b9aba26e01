/*
 * Bundles a user's details: live status, the User record, follow and anchor flags kept as strings,
 * and fan and idol counts. All values are stored and returned unchanged.
 */
package com.garvovex.tcmlive.net.model;

public class UserDetailsBean {

    private LiveInfo live_info;

    private User user_info;

    /**
     * Kept as raw strings. No getter converts them to booleans, so callers compare the codes
     * themselves.
     */
    private String is_followed;

    private String is_anchor;

    private FollowInfo follow_info;


    public void setLive_info(LiveInfo live_info) {
        this.live_info = live_info;
    }

    public void setUser_info(User user_info) {
        this.user_info = user_info;
    }

    public void setIs_followed(String is_followed) {
        this.is_followed = is_followed;
    }

    public void setIs_anchor(String is_anchor) {
        this.is_anchor = is_anchor;
    }

    public void setFollow_info(FollowInfo follow_info) {
        this.follow_info = follow_info;
    }

    public LiveInfo getLive_info() {
        return live_info;
    }

    public User getUser_info() {
        return user_info;
    }

    public String getIs_followed() {
        return is_followed;
    }

    public String getIs_anchor() {
        return is_anchor;
    }

    public FollowInfo getFollow_info() {
        return follow_info;
    }

    /**
     * Read-only status string with no setter; it is null until filled.
     */
    public static class LiveInfo {
        private String status;

        public String getStatus() {
            return status;
        }
    }

    /**
     * Its fans_count is separate from the fans_count inside user_info; nothing here keeps the two
     * in step.
     */
    public static class FollowInfo {
        private int fans_count;
        private int idol_count;

        public int getFans_count() {
            return fans_count;
        }

        public void setFans_count(int fans_count) {
            this.fans_count = fans_count;
        }

        public int getIdol_count() {
            return idol_count;
        }

        public void setIdol_count(int idol_count) {
            this.idol_count = idol_count;
        }
    }
}
