/*
 * One video, either on demand or live, shared by lists, grouping and the play screen. It takes the
 * grouping state from IGrouped and groups by creation time unless a subclass overrides that.
 * Equality and hash use video_id only, so the same video can be found across lists of different
 * subclasses.
 */
package com.garvovex.tcmlive.project.user.model;

import com.garvovex.tcmlive.project.livestream.DisplayMode;

import java.io.Serializable;

/**
 * 视频(点播/直播). Passed to the play screen as a Serializable Intent extra.
 */
public class Video extends IGrouped implements Serializable {

    /**
     * The only field used by equals and hashCode.
     */
    private String video_id;
    private String user_id;
    private String nickname;
    private String avatar;
    private String sign;
    private String intro;
    private String cover;
    private String video_url;
    /**
     * Only the exact string "0" makes isLive return true; null or any other value counts as on
     * demand.
     */
    private String type;            // "0" 直播, "1" 点播
    private String direction;       // "1" 横屏, "2" 竖屏 (DisplayMode value)
    private String views;           // 直播观看人数
    private String view_count;      // 点播播放次数
    private String attribute;
    private String length;          // 时长(秒)
    /**
     * Has no setter; PlayerRequest reads it together with the bought flag and the author check to
     * decide whether to ask for a price.
     */
    private boolean pay;
    private boolean is_follow;
    private boolean is_collect;
    private long create_time;

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getLength() {
        return length;
    }

    public boolean isPay() {
        return pay;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isIs_collect() {
        return is_collect;
    }

    public void setIs_collect(boolean is_collect) {
        this.is_collect = is_collect;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    /**
     * Compares with the literal first, so a null type returns false and no exception is thrown.
     */
    public boolean isLive() {
        return "0".equals(type);
    }

    /**
     * "2" is portrait; anything else, including a missing value, is landscape.
     */
    public DisplayMode getDirection() {
        return DisplayMode.PORTRAIT.getValue().equals(direction) ? DisplayMode.PORTRAIT : DisplayMode.LANDSCAPE;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * Subclasses return their buy or collect time instead.
     */
    @Override
    public long getGroupTime() {
        return create_time;
    }

    /**
     * Videos are equal when their video_id is, so indexOf finds the same video in another list.
     */
    @Override
    public boolean equals(Object o) {
        // Same-instance shortcut before any field is compared.
        if (this == o) {
            return true;
        }
        // instanceof rather than a class check, so a BuyVideo and a CollectBean.Bean with id "42"
        // compare equal.
        if (!(o instanceof Video)) {
            return false;
        }
        Video that = (Video) o;
        // Two videos with null ids are also equal.
        return video_id != null ? video_id.equals(that.video_id) : that.video_id == null;
    }

    @Override
    public int hashCode() {
        // Follows equals: same id, same hash, and 0 when the id is null.
        return video_id != null ? video_id.hashCode() : 0;
    }
}
