/*
 * A page of private messages: the page count and the messages themselves. msgs stays null when it
 * was never set.
 */
package com.garvovex.tcmlive.net.model;

import java.util.List;

/**
 * 私信会话/消息列表
 */
public class MessageListBean {

    private int total_pages;
    private List<TXMessage> msgs;

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public List<TXMessage> getMsgs() {
        return msgs;
    }
}
