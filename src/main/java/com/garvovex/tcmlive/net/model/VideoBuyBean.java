/*
 * Describes whether a video can be bought: its price as a string plus four flags about payment,
 * ownership and balance.
 */
package com.garvovex.tcmlive.net.model;

import com.ws.common.utils.StringUtils;

public class VideoBuyBean {

    private String video_price;// 视频售价
    private boolean balance_enough;// 余额是否足够
    private boolean is_bought;// 是否已购买该视频
    private boolean is_self;// 是否是视频作者
    private boolean is_buy;// 是否一个视频是收费的

    /**
     * Returns StringUtils.stripTrailingZeros applied to the stored string, not the field itself;
     * the price has no setter.
     */
    public String getVideo_price() {
        return StringUtils.stripTrailingZeros(video_price);
    }

    public boolean isBalance_enough() {
        return balance_enough;
    }

    public void setBalance_enough(boolean balance_enough) {
        this.balance_enough = balance_enough;
    }

    public boolean is_bought() {
        return is_bought;
    }

    public void setIs_bought(boolean is_bought) {
        this.is_bought = is_bought;
    }

    public boolean is_self() {
        return is_self;
    }

    public void setIs_self(boolean is_self) {
        this.is_self = is_self;
    }

    public boolean is_buy() {
        return is_buy;
    }

    public void setIs_buy(boolean is_buy) {
        this.is_buy = is_buy;
    }
}
