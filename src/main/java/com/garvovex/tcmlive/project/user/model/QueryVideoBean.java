/*
 * Holds the viewing price returned by the price query.
 */
package com.garvovex.tcmlive.project.user.model;

/**
 * 视频/直播费用查询
 */
public class QueryVideoBean {

    private String video_price;// 观看费用

    /**
     * PlayerRequest passes this string through StringUtils.stripTrailingZeros before giving it to
     * the controller.
     */
    public String getVideo_price() {
        return video_price;
    }
}
