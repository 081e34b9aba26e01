/*
 * Wraps a target view in a new FrameLayout put at the target's old index with its old layout
 * params, then stacks loading, error and empty views over it. show makes exactly one of the four
 * VISIBLE and the other three GONE, and the constructor ends on the content. Build it after the
 * target has a parent, or the FrameLayout is never inserted into the view hierarchy.
 */
package com.garvovex.tcmlive.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvovex.tcmlive.R;

/**
 * Puts the target view in a FrameLayout with a loading, an error and an empty view over it, and
 * shows one of the four at a time.
 */
public class NetworkStateView {

    private final FrameLayout mContainer;
    private final View mContentView;
    private final View mLoadingView;
    private final View mErrorView;
    private View mEmptyView;

    public NetworkStateView(View target) {
        mContentView = target;
        ViewGroup parent = (ViewGroup) target.getParent();
        mContainer = new FrameLayout(target.getContext());
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            // A view can have only one parent, so the target leaves its parent before joining the
            // container, which takes over its slot.
            parent.removeView(target);
            parent.addView(mContainer, index, params);
        }
        // Inside the container the target fills it with MATCH_PARENT, as its earlier params now
        // belong to the container.
        mContainer.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(target.getContext());
        // Inflated without attaching so each keeps its XML layout params; they are added just
        // below, after the content, so they draw above it.
        mLoadingView = inflater.inflate(R.layout.network_state_loading, mContainer, false);
        mErrorView = inflater.inflate(R.layout.network_state_error, mContainer, false);
        mEmptyView = inflater.inflate(R.layout.loading_empyt_layout, mContainer, false);
        mContainer.addView(mLoadingView);
        mContainer.addView(mErrorView);
        mContainer.addView(mEmptyView);
        showContentView();
    }

    /**
     * The new empty view starts GONE whatever state is showing, so call showEmptyView again if the
     * old one was visible.
     */
    public void setEmptyView(View emptyView) {
        mContainer.removeView(mEmptyView);
        mEmptyView = emptyView;
        mContainer.addView(emptyView);
        emptyView.setVisibility(View.GONE);
    }

    public View getErrorView() {
        return mErrorView;
    }

    /**
     * viewId must be a view inside the error layout, or findViewById returns null here.
     */
    public void setOnErrorClickListener(int viewId, View.OnClickListener listener) {
        mErrorView.findViewById(viewId).setOnClickListener(listener);
    }

    public void showLoadingView() {
        show(mLoadingView);
    }

    public void showContentView() {
        show(mContentView);
    }

    public void showEmptyView() {
        show(mEmptyView);
    }

    public void showErrorView() {
        show(mErrorView);
    }

    private void show(View view) {
        mContentView.setVisibility(view == mContentView ? View.VISIBLE : View.GONE);
        mLoadingView.setVisibility(view == mLoadingView ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(view == mErrorView ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(view == mEmptyView ? View.VISIBLE : View.GONE);
    }
}
