/*
 * A placeholder page with a single login button that opens the login screen with "login" as its
 * argument; there is no setup or data beyond the layout.
 */
package com.garvovex.tcmlive.project.main;

import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.fragment.BaseFragment;
import com.garvovex.tcmlive.project.user.auth.LoginActivity;

/**
 * 未登录提示页: 需要登录才能看的页面先显示它，点登录进入登录页
 */
public class LoginFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.btn_login)
    public void clickLogin() {
        LoginActivity.start(getActivity(), "login");
    }
}
