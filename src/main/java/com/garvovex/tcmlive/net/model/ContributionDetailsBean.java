/*
 * Holds one page of contribution records with its paging numbers. The outer class and Entity have
 * only getters and the default constructor, so their private fields can only be set through
 * reflection and otherwise stay null or 0.
 */
package com.garvovex.tcmlive.net.model;

import java.util.List;

public class ContributionDetailsBean {
    /**
     * contributions : [{"cover":"https://pic1.zhimg.com/cb4d034de58c33fb239c18e611ebb991_xs.jpg","name":"头像或道具名称","givetime":"20170908 14:00","amount":"数量","price":"100珠币"}]
     * current_page : 1
     * total_pages : 60
     */

    private int current_page;
    private int total_pages;
    private List<Entity> contributions;

    /**
     * Returned as stored, so it may be null when the payload has no list.
     */
    public List<Entity> getContributions() {
        return contributions;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public static class Entity {
        /**
         * cover : https://pic1.zhimg.com/cb4d034de58c33fb239c18e611ebb991_xs.jpg
         * name : 头像或道具名称
         * givetime : 20170908 14:00
         * amount : 数量
         * price : 100珠币
         */

        private String cover;
        private String name;
        private String givetime;
        private String amount;
        /**
         * amount and price are strings, so any arithmetic needs the caller to parse them first.
         */
        private String price;

        public String getCover() {
            return cover;
        }

        public String getName() {
            return name;
        }

        public String getGivetime() {
            return givetime;
        }

        public String getAmount() {
            return amount;
        }

        public String getPrice() {
            return price;
        }
    }
}
