/*
 * Pairs a fragment with its tab title; HomeFragment hands a list of these to its pager adapter and
 * walks the same list to reach each fragment.
 */
package com.garvovex.tcmlive.project.main.model;

import android.support.v4.app.Fragment;

/**
 * ViewPager 页面: fragment 及其标签标题
 */
public class Page {

    /**
     * Both fields are set once in the constructor and have no setters.
     */
    private Fragment fragment;
    private String title;

    public Page(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }
}
