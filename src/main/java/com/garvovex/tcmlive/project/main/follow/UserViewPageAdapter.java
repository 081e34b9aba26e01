/*
 * Shows one page per user id, each a UserVideoListFragment made for that id; as a state adapter it
 * can destroy pages that are off screen and keep only their saved state.
 */
package com.garvovex.tcmlive.project.main.follow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * 关注的作者逐页翻看: 每页是一位作者的视频列表
 */
public class UserViewPageAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> mUserIds = new ArrayList<>();

    public UserViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(ArrayList<String> userIds) {
        // The caller's list is kept as is, not copied, so later changes to it need another setData
        // or notifyDataSetChanged.
        mUserIds = userIds;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return UserVideoListFragment.newInstance(mUserIds.get(position));
    }

    @Override
    public int getCount() {
        return mUserIds.size();
    }
}
