/*
 * Base fragment that keeps one inflated content view for its whole life and binds ButterKnife to
 * it each time the view is created. It is registered on RxBus from onCreate to onDestroy. The
 * lifecycle calls parseIntent in onCreate when arguments exist, and initView in onCreateView. It
 * then calls initData and requestData(LOADING) in onViewCreated, so a load starts each time the
 * view is created. startActivity checks the locally stored user before opening the listed screens,
 * and redirects to login or phone binding when needed.
 */
package com.garvovex.tcmlive.project.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.activity.AccountActivity;
import com.garvovex.tcmlive.project.activity.BecomeMemberActivity;
import com.garvovex.tcmlive.project.activity.BindMobilePhoneActivity;
import com.garvovex.tcmlive.project.activity.ConsultedActivity;
import com.garvovex.tcmlive.project.activity.FansWithContributionActivity;
import com.garvovex.tcmlive.project.activity.FavoritesActivity;
import com.garvovex.tcmlive.project.activity.PrivateLetterActivity;
import com.garvovex.tcmlive.project.activity.TargetDetailsActivity;
import com.garvovex.tcmlive.project.activity.UserInfoActivity;
import com.garvovex.tcmlive.project.archives.activity.HealthArchivesActivity;
import com.garvovex.tcmlive.project.login.LoginActivity;
import com.ws.common.utils.LogUtils;

import gorden.rxbus2.RxBus;

import java.util.Arrays;
import java.util.List;

public abstract class BaseFragment extends RxFragment {

    protected View mContentView;
    private Unbinder mBind;

    // Activities that require a logged-in user with a bound mobile number
    private static List<String> filterLoginClassList = Arrays.asList(
            FansWithContributionActivity.class.getName(),
            FavoritesActivity.class.getName(),
            AccountActivity.class.getName(),
            PrivateLetterActivity.class.getName(),
            UserInfoActivity.class.getName(),
            TargetDetailsActivity.class.getName(),
            ConsultedActivity.class.getName(),
            BecomeMemberActivity.class.getName(),
            HealthArchivesActivity.class.getName()
    );

    /**
     * Not final, so a subclass can change it. List code compares a response's item count against
     * it.
     */
    protected int PAGE_SIZE = 20;

    public BaseFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        RxBus.get().register(this);
        if (arguments != null) {
            parseIntent(arguments);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated only once. Later calls reuse the same view and its current contents.
        if (mContentView == null) {
            mContentView = inflater.inflate(getLayoutId(), null);
        }

        // A reused view may still be attached to its old container. Android refuses to add a view
        // that already has a parent, so the view is detached first.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        // Runs on every call and replaces mBind. The bound fields point into the same kept view
        // each time.
        mBind = ButterKnife.bind(this, mContentView);

        initView();

        return mContentView;
    }

    public void parseIntent(Bundle bundle) {

    }

    public void requestData(LoadStatus status) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after every view creation, not only the first one, so a rebuilt view loads again
        // from page state LOADING.
        initData();
        requestData(LoadStatus.LOADING);
    }

    @Override
    public void startActivity(Intent intent) {

        // An intent with no component, such as an implicit one, starts without any check.
        if (intent.getComponent() == null) {
            super.startActivity(intent);
        } else {
            User user = UserDBManager.getInstance().getUser();
            String className = intent.getComponent().getClassName();

            // For a listed screen, a missing user id redirects to login and a missing mobile
            // number redirects to phone binding. In both cases the requested class name goes along
            // as the targetClass extra. Other screens, and users who have both values, start the
            // intent unchanged.
            if (filterLoginClassList.contains(className)) {
                if (TextUtils.isEmpty(user.getUser_id())) {
                    LogUtils.d("targetClass", className);
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("targetClass", className);
                } else if (TextUtils.isEmpty(user.getMobile())) {
                    LogUtils.d("targetClass", className);
                    intent.setClass(getActivity(), BindMobilePhoneActivity.class);
                    intent.putExtra("targetClass", className);
                }
            }

            super.startActivity(intent);
        }

    }

    public abstract void initView();

    public abstract int getLayoutId();

    public abstract void initData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mBind is null if onCreateView never ran, so unbinding is skipped then.
        if (mBind != null) {
            mBind.unbind();
        }
        // Matches the registration made in onCreate.
        RxBus.get().unRegister(this);

    }
}
