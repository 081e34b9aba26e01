/*
 * Statistics shown after a live stream closes: its length, the view and fan counts, and the income
 * of the session.
 */
package com.garvovex.tcmlive.net.model;

/**
 * 关闭直播后的统计
 */
public class CloseChannelBean {

    /**
     * The length arrives as a string, while the two counts below are ints.
     */
    private String video_length;
    private int view_count;
    private int fans_count;
    private String money;// 本场收入(健康币)

    public String getVideo_length() {
        return video_length;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public String getMoney() {
        return money;
    }
}
