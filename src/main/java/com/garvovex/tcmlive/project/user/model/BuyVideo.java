package com.garvovex.tcmlive.project.user.model;

/**
 * 购买的视频
 */
public class BuyVideo extends Video {

    /**
     * In seconds, as IGrouped requires. It has no getter of its own.
     */
    private long buy_time;

    /** Grouped by the day it was bought. */
    @Override
    public long getGroupTime() {
        return buy_time;
    }
}
