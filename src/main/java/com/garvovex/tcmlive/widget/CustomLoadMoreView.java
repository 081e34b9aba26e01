package com.garvovex.tcmlive.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.garvovex.tcmlive.R;

/**
 * The footer of the app's paged lists: loading, load failed (tap to retry) and no more data.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        // This layout must contain the three ids below; the base class switches between those
        // views for each load state.
        return R.layout.custom_load_more_layout;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
