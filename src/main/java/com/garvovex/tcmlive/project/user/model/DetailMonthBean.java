/*
 * Monthly income and spending totals. Every field is a string with a getter only, so a parsed
 * instance is read-only, and year and month come as separate values.
 */
package com.garvovex.tcmlive.project.user.model;

/**
 * 月度收支统计
 */
public class DetailMonthBean {

    private String year;
    private String month;
    private String total_count;
    /**
     * Counts and cash amounts come as separate strings for incoming and outgoing sides.
     */
    private String in_cash;
    private String out_count;
    private String out_cash;
    private String video_in_count;
    private String prop_in_count;

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getTotal_count() {
        return total_count;
    }

    public String getIn_cash() {
        return in_cash;
    }

    public String getOut_count() {
        return out_count;
    }

    public String getOut_cash() {
        return out_cash;
    }

    public String getVideo_in_count() {
        return video_in_count;
    }

    public String getProp_in_count() {
        return prop_in_count;
    }
}
