/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library.adapter.base), a list adapter
 * library not served by any registry: the footer a paged list gets when the app sets none. Its
 * views are built in code, since a stand-in compiled with the app has no resources of its own.
 */
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds the footer as a 40 dp frame with three centred children (a spinner row, a failure label,
 * an end label) and returns their ids, generated per instance; getLayoutId gives 0 here, unlike
 * the library, which returns a layout resource.
 */
public final class SimpleLoadMoreView extends LoadMoreView {
    private final int loadingId = View.generateViewId();
    private final int failId = View.generateViewId();
    private final int endId = View.generateViewId();

    @Override
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (40 * density)));

        LinearLayout loading = new LinearLayout(context);
        loading.setId(loadingId);
        loading.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context);
        int size = (int) (20 * density);
        loading.addView(progress, new LinearLayout.LayoutParams(size, size));
        TextView loadingText = label(context, "正在加载中...");
        loading.addView(loadingText);
        root.addView(loading, center());

        TextView fail = label(context, "加载失败，请点我重试");
        fail.setId(failId);
        root.addView(fail, center());

        TextView end = label(context, "没有更多数据");
        end.setId(endId);
        root.addView(end, center());
        return root;
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor("#666666"));
        view.setTextSize(14);
        view.setPadding(16, 0, 16, 0);
        return view;
    }

    private static FrameLayout.LayoutParams center() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return loadingId;
    }

    @Override
    protected int getLoadFailViewId() {
        return failId;
    }

    @Override
    protected int getLoadEndViewId() {
        return endId;
    }
}
