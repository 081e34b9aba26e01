/*
 * Base for the app's fragments: it keeps one inflated content view for the fragment's life, binds
 * it with ButterKnife, then runs the subclass hooks initView, initData and requestData(LOADING) in
 * that order. The fragment is registered on RxBus from onCreate to onDestroy, and its arguments
 * reach parseIntent during onCreate. Analytics page start and end are sent around resume and pause
 * when getPageName gives a non-empty name. startActivity calls aimed at a fixed list of activities
 * are sent to login or phone binding first when the user lacks either.
 */
package com.garvovex.tcmlive.project.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.activity.BecomeMemberActivity;
import com.garvovex.tcmlive.project.activity.ConsultedActivity;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.main.MyLiveActivity;
import com.garvovex.tcmlive.project.main.MyQRActivity;
import com.garvovex.tcmlive.project.user.AccountActivity;
import com.garvovex.tcmlive.project.user.ContributionActivity;
import com.garvovex.tcmlive.project.user.FansActivity;
import com.garvovex.tcmlive.project.user.FavoritesActivity;
import com.garvovex.tcmlive.project.user.FollowActivity;
import com.garvovex.tcmlive.project.user.MyBlacklistActivity;
import com.garvovex.tcmlive.project.user.MyBuyVideoActivity;
import com.garvovex.tcmlive.project.user.MyInfoActivity;
import com.garvovex.tcmlive.project.user.UserInfoActivity;
import com.garvovex.tcmlive.project.user.auth.BindPhoneActivity1;
import com.garvovex.tcmlive.project.user.auth.LoginActivity;
import com.garvovex.tcmlive.project.videoplay.VideoPlayActivity;
import com.umeng.analytics.MobclickAgent;
import com.ws.common.utils.LogUtils;

import gorden.rxbus2.RxBus;

import java.util.Arrays;
import java.util.List;

public abstract class BaseFragment extends RxFragment {
    /**
     * Fully qualified names of activities that need a logged-in user with a bound phone;
     * startActivity compares an intent's component class name against this list, so only explicit
     * intents naming exactly one of these classes are checked.
     */
    private static List<String> filterLoginClassList = Arrays.asList(
            MyLiveActivity.class.getName(),
            ContributionActivity.class.getName(),
            AccountActivity.class.getName(),
            FansActivity.class.getName(),
            FavoritesActivity.class.getName(),
            ConsultedActivity.class.getName(),
            MyQRActivity.class.getName(),
            MyInfoActivity.class.getName(),
            FollowActivity.class.getName(),
            MyBuyVideoActivity.class.getName(),
            MyBlacklistActivity.class.getName(),
            BecomeMemberActivity.class.getName(),
            VideoPlayActivity.class.getName(),
            UserInfoActivity.class.getName());


    /**
     * Kept after the view is destroyed and reused by onCreateView, so each fragment instance
     * inflates its layout only once.
     */
    protected View mContentView;
    protected int PAGE_SIZE = 15;
    private String pageName;
    private Unbinder mBind;

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, before parseIntent runs, so getPageName cannot rely on parsed arguments
        // or views.
        pageName = getPageName();
        Bundle bundle = getArguments();
        // Registered before the arguments are parsed and unregistered in onDestroy, so bus events
        // can reach the fragment even while it has no view.
        RxBus.get().register(this);
        if (bundle != null) {
            parseIntent(bundle);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs before the first requestData(LOADING) call, so state it sets is ready when
        // that request is built.
        initData();

        requestData(LoadStatus.LOADING);

    }

    /**
     * 刷新状态栏
     */
    public void refreshStatusBar(boolean isDeepFont, boolean isDeepBg) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).refreshStatusBar(isDeepFont, isDeepBg);
        }
    }

    @CallSuper
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(getLayoutId(), null);
        }
        //缓存的contentView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个contentView已经有parent的错误
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        // Binding and initView run on every onCreateView, even for the cached view, so initView
        // must tolerate being called again on a view it already set up.
        mBind = ButterKnife.bind(this, mContentView);
        initView();
        return mContentView;
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public void parseIntent(Bundle bundle) {
    }

    public void requestData(LoadStatus loadStatus) {
    }

    @Override
    public void startActivity(Intent intent) {
        // Intents without an explicit component, such as action-based ones, skip the login check.
        if (intent.getComponent() == null) {
            super.startActivity(intent);
        } else {
            String targetClass = intent.getComponent().getClassName();
            if (filterLoginClassList.contains(targetClass)) {
// 没有登录
                if (!User.isLogin()) {
                    LogUtils.d("targetClass", targetClass);
                    intent.putExtra("from", "login");
                    intent.setClass(getActivity(), LoginActivity.class);

                } else if (!User.isBindMobile()) {
// 没有绑定手机号
                    LogUtils.d("targetClass", targetClass);
                    // Reached only when logged in but without a bound phone; a logged-in user with
                    // a bound phone falls through and opens the requested activity unchanged.
                    intent.setClass(getActivity(), BindPhoneActivity1.class);
                    intent.putExtra("targetClass", targetClass);
                }
            }
            super.startActivity(intent);
        }
    }

    public String getPageName() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // pageName is null by default, so only subclasses overriding getPageName send analytics,
        // and start and end stay paired because both use the same value.
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageEnd(pageName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mBind != null) {
            mBind.unbind();
        }
        RxBus.get().unRegister(this);
    }


}
