/*
 * One saved search: its text and the time of the search.
 */
package com.garvovex.tcmlive.net.model;

/**
 * 搜索历史 (greenDAO entity, key: content)
 */
public class SearchHistory {

    private String content;
    /**
     * Stored as a long; sorting entries on it in descending order puts the latest searches first.
     */
    private long searchTime;

    public SearchHistory() {
    }

    public SearchHistory(String content, long searchTime) {
        this.content = content;
        this.searchTime = searchTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
