/*
 * Consultation list entry holding only an accid string, read and set through its accessors.
 */
package com.garvovex.tcmlive.net.model;

/**
 * 问诊列表项
 */
public class ConsultListBean {

    private String accid;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }
}
