/*
 * Version-update reply holding the latest version string, its update type, release remarks and the
 * address the new package downloads from, all as strings.
 */
package com.garvovex.tcmlive.net.model;

/**
 * 版本更新信息
 */
public class AppVersionBean {

    private String version;
    private String type;        // "1" 强制更新
    private String remark;
    private String down_url;

    public String getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDown_url() {
        return down_url;
    }
}
