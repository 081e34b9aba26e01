/*
 * A comment on an archive, holding its text and the commenter's nickname, with a no-argument
 * constructor and one that sets both.
 */
package com.garvovex.tcmlive.net.model;

/**
 * 档案评论
 */
public class Comment {

    private String content;
    private String nickname;

    public Comment() {
    }

    /**
     * Builds a comment locally from its text and nickname.
     */
    public Comment(String content, String nickname) {
        this.content = content;
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
