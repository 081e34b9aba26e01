/*
 * Hosts a recommendation fragment and a search-result fragment in a single container and switches
 * between them by hiding one and showing the other. Subclasses supply both fragments.
 * switchFragment creates and adds them on first use, and initView calls it so that recommendations
 * show first.
 */
package com.garvovex.tcmlive.project.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.fragment.DelayFragment;

/**
 * <p>描述： 搜索页面基础Fragment<p/>
 */
public abstract class BaseSearchFragment extends DelayFragment {
    private FragmentManager fragmentManager;
    private Fragment recommendedFragment;
    private Fragment searchResultFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_search;
    }

    @Override
    public void initView() {
        fragmentManager = getChildFragmentManager();
        //显示推荐页面
        switchFragment(true);
    }


    /**
     * 切换Fragment
     */
    public void switchFragment(boolean showRecomment) {
        // Calls made before initView has fetched the child manager are ignored.
        if (fragmentManager == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both children are added to fl_content once and afterwards only shown or hidden, so their
        // views and state survive switching.
        if (recommendedFragment == null) {
            recommendedFragment = getRecommendedFragment();
            transaction.add(R.id.fl_content, recommendedFragment);
        }

        if (searchResultFragment == null) {
            searchResultFragment = getSearchResultFragment();
            transaction.add(R.id.fl_content, searchResultFragment);
        }

        //显示切换
        if (showRecomment) {
            transaction.hide(searchResultFragment);
            transaction.show(recommendedFragment);
        } else {
            transaction.show(searchResultFragment);
            transaction.hide(recommendedFragment);
        }

        // Allows a commit after the host's state was saved, at the cost that this change may be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 获取搜索结果Fragment
     */
    public abstract Fragment getSearchResultFragment();

    /**
     * 获取推荐Fragment
     */
    public abstract Fragment getRecommendedFragment();
}
