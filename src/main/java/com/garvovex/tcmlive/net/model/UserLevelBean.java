/*
 * Membership level list: vip_level holds one Entity per level and is null when never set.
 */
package com.garvovex.tcmlive.net.model;

import java.util.List;

/**
 * 会员等级列表
 */
public class UserLevelBean {

    private List<Entity> vip_level;

    public List<Entity> getVip_level() {
        return vip_level;
    }

    /**
     * One level, with ids, description, price and discount all as strings; only price can be
     * changed after parsing.
     */
    public static class Entity {

        private String vip_id;
        private String hw_level_Id;
        private String describe;
        /**
         * price has a setter, so it can be replaced locally.
         */
        private String price;
        private String discount;

        public String getVip_id() {
            return vip_id;
        }

        public String getHw_level_Id() {
            return hw_level_Id;
        }

        public String getDescribe() {
            return describe;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getDiscount() {
            return discount;
        }
    }
}
