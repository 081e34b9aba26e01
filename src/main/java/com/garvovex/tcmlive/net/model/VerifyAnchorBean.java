/*
 * Anchor verification result: a boolean anchor flag, an int status code and an ApplyAnchorBean
 * with details. Only info has a setter.
 */
package com.garvovex.tcmlive.net.model;

public class VerifyAnchorBean {

    private boolean is_anchor;
    private int anchor_status;
    private ApplyAnchorBean info;

    public ApplyAnchorBean getInfo() {
        return info;
    }

    public void setInfo(ApplyAnchorBean info) {
        this.info = info;
    }

    public boolean is_anchor() {
        return is_anchor;
    }

    public int getAnchorStatus() {
        return anchor_status;
    }
}
