/*
 * Read-only balance for a user; money is returned through StringUtils.stripTrailingZeros, and
 * user_id is returned as stored.
 */
package com.garvovex.tcmlive.net.model;

import com.ws.common.utils.StringUtils;

public class BalanceBean {
    private String user_id;
    private String money;

    public String getUser_id() {
        return user_id;
    }

    public String getMoney() {
        return StringUtils.stripTrailingZeros(money);
    }
}
