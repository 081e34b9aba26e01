/*
 * A user's home-page data: the profile in a nested Entity, plus two flags for the follow and
 * shield states returned with it. All fields have getters and setters, so a screen can update the
 * object in place after a follow or shield change.
 */
package com.garvovex.tcmlive.project.user.model;

/**
 * 用户主页信息
 */
public class UserInfoBean {

    /**
     * Holds the profile, which is null until set or parsed.
     */
    private Entity user;
    /**
     * Relation flags that sit beside the profile, not inside it.
     */
    private boolean is_follow;
    private boolean is_shield;

    public Entity getUser() {
        return user;
    }

    public void setUser(Entity user) {
        this.user = user;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isIs_shield() {
        return is_shield;
    }

    public void setIs_shield(boolean is_shield) {
        this.is_shield = is_shield;
    }

    /**
     * Profile fields. The counts are ints, so any count left unset reads as 0.
     */
    public static class Entity {

        private String user_id;
        private String nickname;
        private String avatar;
        private String sign;
        private String health_num;
        /**
         * idol_count, fans_count and video_count can be changed through their setters, for example
         * after a follow, without reloading the page.
         */
        private int idol_count;
        private int fans_count;
        private int video_count;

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

        public String getHealth_num() {
            return health_num;
        }

        public void setHealth_num(String health_num) {
            this.health_num = health_num;
        }

        public int getIdol_count() {
            return idol_count;
        }

        public void setIdol_count(int idol_count) {
            this.idol_count = idol_count;
        }

        public int getFans_count() {
            return fans_count;
        }

        public void setFans_count(int fans_count) {
            this.fans_count = fans_count;
        }

        public int getVideo_count() {
            return video_count;
        }

        public void setVideo_count(int video_count) {
            this.video_count = video_count;
        }
    }
}
