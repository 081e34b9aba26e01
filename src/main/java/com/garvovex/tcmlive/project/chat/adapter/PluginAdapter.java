package com.garvovex.tcmlive.project.chat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the chat input panel (emoji grid, album/camera functions), in the order given.
 */
public class PluginAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list is stored as is, not copied; its order is the page order.
     */
    private List<Fragment> mFragments;

    public PluginAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Only asked for a page not yet created, so replacing a list entry later leaves an
        // existing page unchanged.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
