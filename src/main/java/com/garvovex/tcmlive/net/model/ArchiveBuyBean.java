/*
 * Archive purchase result carrying only a type string, read and set through its accessors.
 */
package com.garvovex.tcmlive.net.model;

/**
 * 档案购买结果
 */
public class ArchiveBuyBean {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
