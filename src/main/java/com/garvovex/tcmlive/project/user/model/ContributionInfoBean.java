/*
 * One page of a contribution's details: the total page count and one Item per gift record.
 */
package com.garvovex.tcmlive.project.user.model;

import java.util.List;

/**
 * 贡献明细(分页)
 */
public class ContributionInfoBean {

    private int total_pages;
    private List<Item> detail;

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public List<Item> getDetail() {
        return detail;
    }

    /**
     * One gift record. All fields are strings, so the time and prices are shown as they arrive.
     */
    public static class Item {

        private String name;
        private String amount;
        private String cover;
        private String total_price;
        /**
         * Has a getter but no setter, so it is only filled when parsed.
         */
        private String give_time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public String getGive_time() {
            return give_time;
        }
    }
}
