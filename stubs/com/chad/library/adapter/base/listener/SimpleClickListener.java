/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library.adapter.base), a list adapter
 * library not served by any registry: a RecyclerView.OnItemTouchListener that turns taps and long
 * presses on the rows of a BaseQuickAdapter into item clicks and item long clicks; a tap that lands
 * on an enabled child view the row registered with BaseViewHolder.addOnClickListener is an
 * item-child click instead (this app registers no child long clicks). Positions are
 * indexes into the adapter's data (the header row not counted); header, footer, empty and
 * load-more rows report nothing.
 */
package com.chad.library.adapter.base.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat mGestureDetector;
    private RecyclerView recyclerView;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv) {
            recyclerView = rv;
            mGestureDetector = new GestureDetectorCompat(rv.getContext(), new TapListener());
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return dispatch(e, false);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            dispatch(e, true);
        }
    }

    private boolean dispatch(MotionEvent e, boolean longPress) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return false;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(row);
        if (!(viewHolder instanceof BaseViewHolder)) {
            return false;
        }
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        int layoutPosition = holder.getLayoutPosition();
        if (layoutPosition == RecyclerView.NO_POSITION || isFixedRow(holder.getItemViewType())) {
            return false;
        }
        int position = layoutPosition - adapter.getHeaderLayoutCount();
        if (longPress) {
            onItemLongClick(adapter, row, position);
            return true;
        }
        for (Integer id : holder.getChildClickViewIds()) {
            View child = holder.getView(id);
            if (child != null && child.isEnabled() && hits(child, row, e)) {
                onItemChildClick(adapter, child, position);
                return true;
            }
        }
        onItemClick(adapter, row, position);
        return true;
    }

    private static boolean isFixedRow(int viewType) {
        return viewType == BaseQuickAdapter.HEADER_VIEW || viewType == BaseQuickAdapter.FOOTER_VIEW
                || viewType == BaseQuickAdapter.EMPTY_VIEW || viewType == BaseQuickAdapter.LOADING_VIEW;
    }

    /** Whether the touch (in the RecyclerView's coordinates) falls on this shown child of the row. */
    private static boolean hits(View child, View row, MotionEvent e) {
        if (!child.isShown()) {
            return false;
        }
        float left = 0;
        float top = 0;
        View view = child;
        while (view != row) {
            if (!(view.getParent() instanceof View)) {
                return false;
            }
            View parent = (View) view.getParent();
            left += view.getX() - parent.getScrollX();
            top += view.getY() - parent.getScrollY();
            view = parent;
        }
        left += row.getX();
        top += row.getY();
        return e.getX() >= left && e.getX() < left + child.getWidth()
                && e.getY() >= top && e.getY() < top + child.getHeight();
    }

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    /**
     * This stub never calls this method, while the library's listener calls it for long presses on
     * registered child views.
     */
    public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
}
