/*
 * Feeds a ViewPager from a list of Page objects. Each Page supplies both the fragment for its
 * position and the tab title shown by TabLayout.
 */
package com.garvovex.tcmlive.project.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvovex.tcmlive.project.main.model.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页的标签页: 每页一个 {@link Page}，标题供 TabLayout 显示
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {

    /**
     * Starts empty, so getCount is 0 and no page is asked for until setData is called.
     */
    private List<Page> mPages = new ArrayList<>();

    public SearchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<Page> pages) {
        // The caller's list is kept as given, not copied, and the pager is notified right away.
        mPages = pages;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a fragment only when it holds none for that position yet.
        return mPages.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages.get(position).getTitle();
    }
}
