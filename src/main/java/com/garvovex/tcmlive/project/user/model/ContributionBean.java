/*
 * One page of the gift leaderboard: a total page count and one Item per fan.
 */
package com.garvovex.tcmlive.project.user.model;

import java.util.List;

/**
 * 贡献榜
 */
public class ContributionBean {

    private int total_pages;
    private List<Item> contributions;

    /**
     * Has no setter; ContributionActivity reads it to set the total page count for load-more.
     */
    public int getTotal_pages() {
        return total_pages;
    }

    public List<Item> getContributions() {
        return contributions;
    }

    /**
     * One fan's row. The amounts and prices are kept as strings exactly as received, so no number
     * parsing happens here.
     */
    public static class Item {

        /**
         * The fan's id, read only when a row is tapped and passed on to the detail screen.
         */
        private String user_id;
        private String nickname;
        private String avatar;
        private String name;
        /**
         * amount and total_price are shown as text; any arithmetic on them would first need
         * parsing.
         */
        private String amount;
        private String total_price;

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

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

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }
    }
}
