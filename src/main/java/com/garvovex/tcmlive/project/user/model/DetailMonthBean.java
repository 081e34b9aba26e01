package com.garvovex.tcmlive.project.user.model;

/**
 * 月度收支统计
 */
public class DetailMonthBean {

    private String year;
    private String month;
    private String total_count;
    private String in_cash;
    private String out_count;
    private String out_cash;
    private String video_in_count;
    private String prop_in_count;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public String getIn_cash() {
        return in_cash;
    }

    public void setIn_cash(String in_cash) {
        this.in_cash = in_cash;
    }

    public String getOut_count() {
        return out_count;
    }

    public void setOut_count(String out_count) {
        this.out_count = out_count;
    }

    public String getOut_cash() {
        return out_cash;
    }

    public void setOut_cash(String out_cash) {
        this.out_cash = out_cash;
    }

    public String getVideo_in_count() {
        return video_in_count;
    }

    public void setVideo_in_count(String video_in_count) {
        this.video_in_count = video_in_count;
    }

    public String getProp_in_count() {
        return prop_in_count;
    }

    public void setProp_in_count(String prop_in_count) {
        this.prop_in_count = prop_in_count;
    }
}
