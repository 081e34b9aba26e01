package com.garvovex.tcmlive.project.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.garvovex.tcmlive.net.model.LoadStatus;

/**
 * Fragment that waits with its first load until the page is visible. In a ViewPager the pages
 * that are not shown get setUserVisibleHint(false), so they load only when they are swiped to;
 * a fragment outside a pager is visible at once (or forces it with setUserVisibleHint(true)).
 * Unlike BaseFragment, onViewCreated does not call initData; subclasses that need it call it
 * themselves.
 */
public abstract class DelayFragment extends BaseFragment {
    /**
     * The view is built, so a load can fill it.
     */
    private boolean isPrepared;
    /**
     * The first load has run for the current view.
     */
    private boolean isLoaded;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // BaseFragment's version would load right away whether or not the page is shown.
        isPrepared = true;
        // Both this and setUserVisibleHint try to load. The hint may arrive before the view
        // exists, so whichever comes second starts the load.
        tryDelayLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryDelayLoad();
    }

    private void tryDelayLoad() {
        // isLoaded is set before delayLoad, so a hint that arrives during the load cannot start a
        // second one.
        if (isPrepared && getUserVisibleHint() && !isLoaded) {
            isLoaded = true;
            delayLoad();
        }
    }

    /**
     * The first load, when the page becomes visible. Subclasses that load on their own terms
     * (e.g. when a search word arrives) override it empty.
     */
    protected void delayLoad() {
        requestData(LoadStatus.LOADING);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view built again (initView makes a new list) loads again once it is visible.
        isPrepared = false;
        isLoaded = false;
    }
}
