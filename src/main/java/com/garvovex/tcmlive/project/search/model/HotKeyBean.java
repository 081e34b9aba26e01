/*
 * One keyword of the hot-search list, with a flag marking it as hot.
 */
package com.garvovex.tcmlive.project.search.model;

/**
 * 热门搜索关键字
 */
public class HotKeyBean {

    private String keyword;
    /**
     * Has no setter, so it is only filled when the object is parsed.
     */
    private boolean hot;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isHot() {
        return hot;
    }
}
