/*
 * Turns every WebView scroll change into a direction callback followed by the current vertical
 * offset, for one optional listener.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的WebView
 */
public class ScrollWebView extends WebView {

    /**
     * At most one listener is kept; a later setScrollListener replaces it and null stops the
     * callbacks.
     */
    private OnScrollListener mScrollListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            // t grows while the page content moves up (the reader goes down the page).
            if (t > oldt) {
                mScrollListener.onScrollDown();
            } else if (t < oldt) {
                mScrollListener.onScrollUp();
            }
            // A purely horizontal scroll (t equal to oldt) calls neither direction method, but
            // onScroll still reports t, e.g. 0 at the page top.
            mScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        /**
         * 向上滚动 (回到页面顶部方向)
         */
        void onScrollUp();

        /**
         * 向下滚动 (往页面底部方向)
         */
        void onScrollDown();

        /**
         * @param y 当前纵向滚动距离 px
         */
        void onScroll(int y);
    }
}
