/*
 * Holds the current search keyword for result lists; setting a keyword stores it and then reloads
 * at once with LOADING status, so getKeyword already returns the new value during that request.
 */
package com.garvovex.tcmlive.project.fragment;

import com.garvovex.tcmlive.net.model.LoadStatus;

public abstract class BaseSearchResultFragment<T> extends BaseListFragment<T> {
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        requestData(LoadStatus.LOADING);
    }

    public String getKeyword() {
        return keyword;
    }
}
