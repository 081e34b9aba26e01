/*
 * Supplies the doctor tab's two child fragments to BaseSearchFragment: a recommended-doctor list
 * and a keyword result list, each created through Fragment.instantiate by class name, so both need
 * public no-argument constructors.
 */
package com.garvovex.tcmlive.project.search.doctor;

import android.support.v4.app.Fragment;

import com.garvovex.tcmlive.project.search.BaseSearchFragment;

/**
 * 医生搜索fragment
 */
public class SearchDoctorFragment extends BaseSearchFragment {
    @Override
    public void initData() {

    }

    /**
     * 获取推荐医生Fragment
     *
     * @return Fragment 相应的Fragment
     */
    @Override
    public Fragment getRecommendedFragment() {
        return Fragment.instantiate(getActivity(), SearchRecommendedDoctorFragment.class.getName());
    }

    /**
     * 获取搜索结果Fragment
     *
     * @return Fragment 相应的Fragment
     */
    @Override
    public Fragment getSearchResultFragment() {
        return Fragment.instantiate(getActivity(), SearchDoctorResultFragment.class.getName());
    }
}
