/*
 * Anchor-application data: real name, ID-card number, the URLs of both ID-card photos and a
 * creation time. Serializable, so it can travel in an Intent extra.
 */
package com.garvovex.tcmlive.net.model;

import java.io.Serializable;

/**
 * 主播认证申请信息
 */
public class ApplyAnchorBean implements Serializable {

    private String real_name;
    private String idcard_number;
    private String idcard_front_url;
    private String idcard_back_url;
    /**
     * The creation time is held as an int, unlike the string fields above.
     */
    private int create_time;

    public String getReal_name() {
        return real_name;
    }

    public String getIdcard_number() {
        return idcard_number;
    }

    public String getIdcard_front_url() {
        return idcard_front_url;
    }

    public String getIdcard_back_url() {
        return idcard_back_url;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }
}
