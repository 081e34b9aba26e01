/*
 * Pager adapter over a gift list, with PAGE_SIZE items per page. The constructor stores the list
 * and computes the page count by ceiling division. getItem and getCount read only the fragments
 * list, which the constructor creates empty.
 */
package com.garvovex.tcmlive.project.videoplay.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvovex.tcmlive.net.model.PropBean;

import java.util.ArrayList;
import java.util.List;

public class GiftPortraitAdapter extends FragmentPagerAdapter {
    private static final int PAGE_SIZE = 8;

    private List<PropBean> mData;
    private int mPage;
    private List<Fragment> fragments;

    public GiftPortraitAdapter(FragmentManager fm, List<PropBean> data) {
        super(fm);
        mData = data;
        fragments = new ArrayList<>();
        mPage = getPageCount();

    }

    /**
     * Ceiling division: 17 gifts give 17 / 8 = 2, plus 1 for the remainder, so 3 pages. Null or
     * empty data gives 0.
     */
    private int getPageCount(){
        int mCount = 0;

        if(mData == null || mData.size() == 0){
            mCount = 0;
        }else{
            mCount = mData.size()/PAGE_SIZE;
            if(mData.size() % PAGE_SIZE != 0){
                mCount += 1;
            }
        }

        return mCount;

    }

    /**
     * Pages are 1-based here: page 0 and page 1 both start at index 0, and page 2 starts at 8. The
     * loop copies indices start to start + 8 without checking them against mData.size().
     */
    private List<PropBean> getPageData(int page){
        int startIndex = 0;
        if( page >= 1){
            startIndex = page-1;
        }

        startIndex *= PAGE_SIZE;

        int endIndex = startIndex + PAGE_SIZE;

        List<PropBean> tempList = new ArrayList<>();
        for(int i=startIndex;i<endIndex;i++){
            tempList.add(mData.get(i));
        }

        return tempList;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions index straight into fragments, and getCount returns that same list's size.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
