/*
 * Shows the user search page only to a logged-in user. When not logged in, initView puts a login
 * fragment into the content container instead of building the base search layout. A bus event with
 * code 133 removes that login fragment and builds the layout. The base class is given a
 * recommended-users fragment and a user-result fragment.
 */
package com.garvovex.tcmlive.project.search.user;

import android.support.v4.app.Fragment;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.main.LoginFragment;
import com.garvovex.tcmlive.project.search.BaseSearchFragment;

import gorden.rxbus2.Subscribe;

public class SearchUserFragment extends BaseSearchFragment {
    private LoginFragment loginFragment;

    @Override
    public void initView() {
        if (User.isLogin()){
            super.initView();
        }else {
            loginFragment = new LoginFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.fl_content,loginFragment).commit();
        }
    }

    @Subscribe(code = 133)
    public void loginSuccess(){
        // commitAllowingStateLoss lets the removal go through even if the event arrives after the
        // fragment's state has been saved, where commit would throw.
        getChildFragmentManager().beginTransaction().remove(loginFragment).commitAllowingStateLoss();
        super.initView();
    }

    @Override
    public Fragment getRecommendedFragment() {
        return Fragment.instantiate(getActivity(), SearchRecommendedUserFragment.class.getName());
    }

    @Override
    public Fragment getSearchResultFragment() {
        return Fragment.instantiate(getActivity(), SearchUserResultFragment.class.getName());
    }

    @Override
    public void initData() {

    }

    @Override
    public String getPageName() {
        return "搜索用户";
    }
}
