/*
 * Describes one quick-recharge option: its code ids, its money price and its health_money amount,
 * plus a local selection flag.
 */
package com.garvovex.tcmlive.net.model;

public class FastRechargeBean {

    /**
     * code_id : 1
     * money : 6.00
     * health_money : 60
     */

    private String code_id;
    /**
     * apple_code is not among the sample keys above and may be null.
     */
    private String apple_code;
    private String money;
    private String health_money;
    /**
     * Defaults to false and is not in the sample payload; it changes only through setSelect.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getCode_id() {
        return code_id;
    }

    public void setCode_id(String code_id) {
        this.code_id = code_id;
    }

    public String getApple_code() {
        return apple_code;
    }

    public void setApple_code(String apple_code) {
        this.apple_code = apple_code;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getHealth_money() {
        return health_money;
    }

    public void setHealth_money(String health_money) {
        this.health_money = health_money;
    }
}
