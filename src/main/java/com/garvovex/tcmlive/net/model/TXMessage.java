/*
 * A private message or conversation row: sender info, type, content, last message, send time and
 * unread count. Both equality and the hash depend only on user_id.
 */
package com.garvovex.tcmlive.net.model;

/**
 * 私信消息
 */
public class TXMessage {

    private String msg_id;
    private String user_id;
    private String nickname;
    private String avatar;
    private String type;
    private String content;
    private String last_msg;
    private long sendtime;
    private int no_read_num;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLast_msg() {
        return last_msg;
    }

    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }

    public long getSendtime() {
        return sendtime;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    public int getNo_read_num() {
        return no_read_num;
    }

    public void setNo_read_num(int no_read_num) {
        this.no_read_num = no_read_num;
    }

    /**
     * Two messages are equal when they come from the same user, so a pushed message can be matched
     * to its conversation row with indexOf.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference is equal without any field comparison.
        if (this == o) {
            return true;
        }
        // Uses getClass() rather than instanceof, so a subclass instance never equals a TXMessage.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TXMessage that = (TXMessage) o;
        // Only user_id counts: two rows with different msg_id but user_id "7" are equal, and two
        // rows with null user_id are equal too.
        return user_id != null ? user_id.equals(that.user_id) : that.user_id == null;
    }

    /**
     * Matches equals: the same user_id gives the same hash and a null id hashes to 0, so HashMap
     * and HashSet treat one user's messages as one key.
     */
    @Override
    public int hashCode() {
        return user_id != null ? user_id.hashCode() : 0;
    }
}
