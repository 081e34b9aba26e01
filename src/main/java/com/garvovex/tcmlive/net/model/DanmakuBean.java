package com.garvovex.tcmlive.net.model;

import java.util.List;

/**
 * Holds the bullet-comment list for a video, with its type and live status, and is read-only at
 * this level. Each Entity is one comment with its text, sender details, vote count and whether it
 * has been voted up. Unlike the outer class, Entity has setters, so entries can be built or
 * updated locally, for example after a vote.
 */
public class DanmakuBean {

    /**
     * video_type : live
     * live_status : begin
     * barrages : [{"barrage_id":"12343242342343423","content":"大家好","send_time":1505097129,"offset_second":55,"ups":1,"is_up":true,"avatar":"xxx","nickname":"昵称","user_id":0}]
     */

    private String video_type;
    private String live_status;
    private List<Entity> barrages;

    public String getVideo_type() {
        return video_type;
    }

    public String getLive_status() {
        return live_status;
    }

    /**
     * Returned as stored; may be null when the payload has no barrages.
     */
    public List<Entity> getBarrages() {
        return barrages;
    }

    public static class Entity {
        /**
         * barrage_id : 12343242342343423
         * content : 大家好
         * send_time : 1505097129
         * offset_second : 55
         * ups : 1
         * is_up : true
         * avatar : xxx
         * nickname : 昵称
         * user_id : 0
         */

        private String barrage_id;
        private String content;
        /**
         * send_time and offset_second are primitive longs, so each reads 0 when absent.
         */
        private long send_time;
        private long offset_second;
        private int ups;
        private boolean is_up;
        private String avatar;
        /**
         * authorid is a separate field from user_id and is not among the sample keys above; no
         * code here links the two.
         */
        private String authorid;
        private String nickname;
        private String user_id;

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

        /**
         * The matching getter is named is_up() rather than isIs_up(), so JavaBeans-style
         * introspection looking for a getter by the usual naming will not find it.
         */
        public void setIs_up(boolean is_up) {
            this.is_up = is_up;
        }

        public String getBarrage_id() {
            return barrage_id;
        }

        public String getContent() {
            return content;
        }

        public void setBarrage_id(String barrage_id) {
            this.barrage_id = barrage_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setAuthorid(String authorid) {
            this.authorid = authorid;
        }

        public void setSend_time(long send_time) {
            this.send_time = send_time;
        }

        public long getOffset_second() {
            return offset_second;
        }

        public void setOffset_second(long offset_second) {
            this.offset_second = offset_second;
        }

        public int getUps() {
            return ups;
        }

        /**
         * ups is an int, and setUps accepts any value, including negatives; nothing here ties it
         * to is_up.
         */
        public void setUps(int ups) {
            this.ups = ups;
        }

        public String getAuthorid() {
            return authorid;
        }

        public boolean is_up() {
            return is_up;
        }

        public long getSend_time() {
            return send_time;
        }
    }
}
