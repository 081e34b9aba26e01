/*
 * Holds one sleep record as strings: a module state, a regularity flag, a remark, a bed time and a
 * rise time. Only the regularity flag is translated on read; the rest are returned as stored.
 */
package com.garvovex.tcmlive.net.model;

import android.text.TextUtils;

import java.io.Serializable;

public class SleepBean implements Serializable {
    private String id;// ID
    private String sleep;// 模块状态
    private String is_sleep_regular;// 睡眠时间是否有规律
    private String sleep_remark;// 存在问题评语
    private String sleep_time;// 上床时间
    private String get_up_time;// 起床时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSleep() {
        return sleep;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public String getSleep_remark() {
        return sleep_remark;
    }

    public void setSleep_remark(String sleep_remark) {
        this.sleep_remark = sleep_remark;
    }

    public String getSleep_time() {
        return sleep_time;
    }

    public void setSleep_time(String sleep_time) {
        this.sleep_time = sleep_time;
    }

    public String getGet_up_time() {
        return get_up_time;
    }

    public void setGet_up_time(String get_up_time) {
        this.get_up_time = get_up_time;
    }

    /**
     * Null, empty and "0" all give "", so "0" reads the same as unanswered. "1" gives 是, and any
     * other value, such as "2", gives 否. The stored code cannot be read back through this getter.
     */
    public String getIs_sleep_regular() {
        return TextUtils.isEmpty(is_sleep_regular) ? "" : "0".equals(is_sleep_regular) ? "" : "1".equals(is_sleep_regular) ? "是" : "否";
    }

    public void setIs_sleep_regular(String is_sleep_regular) {
        this.is_sleep_regular = is_sleep_regular;
    }
}
