/*
 * Carries three count values as raw strings; each getter passes its stored string through
 * StringUtils.stripTrailingZeros before returning it, while the setters store input unchanged.
 */
package com.garvovex.tcmlive.net.model;

import com.ws.common.utils.StringUtils;

public class AccountDetailCountBean {
    private String video_count;
    private String prop_count;
    private String expenditure_count;

    /**
     * Because the getters transform and the setters do not, reading a value and writing it back
     * stores the transformed form, not the string first received.
     */
    public String getVideo_count() {
        return StringUtils.stripTrailingZeros(video_count);
    }

    public void setVideo_count(String video_count) {
        this.video_count = video_count;
    }

    public String getProp_count() {
        return StringUtils.stripTrailingZeros(prop_count);
    }

    public void setProp_count(String prop_count) {
        this.prop_count = prop_count;
    }

    public String getExpenditure_count() {
        return StringUtils.stripTrailingZeros(expenditure_count);
    }

    public void setExpenditure_count(String expenditure_count) {
        this.expenditure_count = expenditure_count;
    }
}
