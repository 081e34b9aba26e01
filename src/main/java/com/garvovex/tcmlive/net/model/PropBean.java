/*
 * A gift item with id, name, cover image, cost and amount, plus user_id, nickname and avatar
 * fields, and a local select flag for choosing it in a list.
 */
package com.garvovex.tcmlive.net.model;

/**
 * 礼物(道具)
 */
public class PropBean {

    private String prop_id;
    private String name;
    private String cover;
    /**
     * cost is text, while amount is an int with a setter, so amount can change locally.
     */
    private String cost;
    private int amount;
    private String user_id;
    private String nickname;
    private String avatar;
    private boolean select;     // 本地选中状态

    public String getProp_id() {
        return prop_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCost() {
        return cost;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    /**
     * Reads false until setSelect(true) is called.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
