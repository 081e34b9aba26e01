/*
 * Fills BaseSearchHotspotFragment's view fields from an inflated layout and routes clicks on the
 * refresh row to its onClick, then releases them in unbind. The constructor looks up each required
 * id and fails if a view is missing or has the wrong type. unbind nulls every field and detaches
 * the click listener, so the fragment no longer holds the views.
 */
package com.garvovex.tcmlive.project.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvovex.tcmlive.R;

public class BaseSearchHotspotFragment_ViewBinding implements Unbinder {
    private BaseSearchHotspotFragment target;

    /**
     * Kept so that unbind can remove the click listener from the same view.
     */
    private View refreshLayoutView;

    @UiThread
    public BaseSearchHotspotFragment_ViewBinding(final BaseSearchHotspotFragment target, View source) {
        this.target = target;

        target.mHistoryList = Utils.findRequiredViewAsType(source, R.id.historyList, "field 'mHistoryList'", RecyclerView.class);
        // The refresh row is both a field and a click target, so it is found once and then cast to
        // LinearLayout.
        View view = Utils.findRequiredView(source, R.id.ll_refresh, "field 'mRefreshLayout' and method 'onClick'");
        target.mRefreshLayout = Utils.castView(view, R.id.ll_refresh, "field 'mRefreshLayout'", LinearLayout.class);
        refreshLayoutView = view;
        // DebouncingOnClickListener ignores a tap that follows another too closely, so a burst of
        // taps does not fire several refreshes.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }

        });
        target.mRefreshImageView = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'mRefreshImageView'", ImageView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
        target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mContentContainer'", FrameLayout.class);
        target.tvHotText = Utils.findRequiredViewAsType(source, R.id.tv_hot_text, "field 'tvHotText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseSearchHotspotFragment target = this.target;
        // A second unbind throws instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHistoryList = null;
        target.mRefreshLayout = null;
        target.mRefreshImageView = null;
        target.mScrollView = null;
        target.mContentContainer = null;
        target.tvHotText = null;

        refreshLayoutView.setOnClickListener(null);
        refreshLayoutView = null;
    }
}
