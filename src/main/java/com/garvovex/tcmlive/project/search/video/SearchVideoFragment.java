/*
 * Video search page that gives the base search fragment a recommended-video fragment and a
 * video-result fragment, under the page name "搜索视频" (search videos). Unlike the user search page,
 * it has no login check.
 */
package com.garvovex.tcmlive.project.search.video;

import android.support.v4.app.Fragment;

import com.garvovex.tcmlive.project.search.BaseSearchFragment;

public class SearchVideoFragment extends BaseSearchFragment {


    @Override
    public Fragment getRecommendedFragment() {
        return Fragment.instantiate(getActivity(), SearchRecommendedVideoFragment.class.getName());
    }

    @Override
    public Fragment getSearchResultFragment() {
        return Fragment.instantiate(getActivity(), SearchVideoResultFragment.class.getName());
    }

    @Override
    public void initData() {

    }

    @Override
    public String getPageName() {
        return "搜索视频";
    }
}
