/*
 * Combines a pull-to-refresh frame with a RecyclerView it creates itself. Pull-down refreshes go
 * to an OnRefreshListener, and the adapter's load-more requests go to an OnLoadMoreListener. init
 * wires a LoadingHeader in as both header view and UI handler, plus a TouchPtrHandler that starts
 * refreshes. The adapter must be set before the load-more listener, or setOnLoadMoreListener
 * throws. refreshComplete(String) shows a message in the header for up to two seconds before
 * closing it.
 */
package com.garvovex.tcmlive.widget.ptr;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvovex.tcmlive.widget.CustomLoadMoreView;
import com.garvovex.tcmlive.widget.TouchPtrHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 上拉加载的recylerview
 */
public class PtrRecyclerView extends FixScrollerPtrFrameLayout implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnRefreshListener mOnRefreshListener;
    private TouchPtrHandler mTouchPtrHandler;
    private LoadingHeader mHeader;

    public PtrRecyclerView(Context context) {
        this(context, null);
    }

    public PtrRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRecyclerView = new RecyclerView(getContext());
        addView(mRecyclerView);
        // These settings tune the pull feel, and the close durations are in milliseconds. With
        // pull-to-refresh set to false, the refresh starts on release, which matches the header's
        // release text.
        setResistance(2.4f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(200);
        setDurationToCloseHeader(650);
        setKeepHeaderWhenRefresh(true);
        setPullToRefresh(false);
        mHeader = new LoadingHeader(getContext());
        setHeaderView(mHeader);
        addPtrUIHandler(mHeader);
        // The refresh start is forwarded to the listener. With no listener set, the header still
        // stays in its refreshing state until refreshComplete is called.
        mTouchPtrHandler = new TouchPtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                }
            }
        };
        // Tapping the shown message ends an ongoing refresh early instead of waiting for the
        // delayed close.
        mHeader.getMessageView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRefreshing()) {
                    refreshComplete();
                }
            }
        });
        setPtrHandler(mTouchPtrHandler);
    }

    /**
     * 设置是否可以下拉刷新
     *
     * @param isRefresh 是否刷新
     */
    public void setCanRefresh(boolean isRefresh) {
        mTouchPtrHandler.setCanRefresh(isRefresh);
    }

    /**
     * 禁用下拉刷新
     */
    public void disabledRefresh() {
        // Removes the header both as a UI handler and as a child view, then blocks pulling through
        // the touch handler.
        removePtrUIHandler(mHeader);
        removeView(mHeader);
        mTouchPtrHandler.setCanRefresh(false);
    }

    /**
     * 设置适配器
     */
    public void setAdapter(BaseQuickAdapter adapter) {
        mAdapter = adapter;
        // Load more stays off until setOnLoadMoreListener is called.
        mAdapter.setEnableLoadMore(false);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 设置layoutmanager
     */
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        mRecyclerView.setLayoutManager(layout);
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        if (listener != null) {
            mRecyclerView.addOnItemTouchListener(listener);
        }
    }

    /**
     * 添加分割线
     */
    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        if (decor != null) {
            mRecyclerView.addItemDecoration(decor);
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onLoadMoreRequested() {
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    public interface OnLoadMoreListener {
        /**
         * 上拉时触发
         */
        void onLoadMore();
    }

    /**
     * 完成刷新并且设置消息状态
     */
    public void refreshComplete(final String message) {
        // Shows the message, scrolls the header back to the message's height over 800ms, and
        // closes it after 2000ms. The isRefreshing check stops the close from running twice if the
        // message was tapped first.
        mHeader.showMessage(message);
        tryToScrollTo(mHeader.getMessageHeight(), 800);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefreshing()) {
                    refreshComplete();
                }
            }
        }, 2000);
    }

    /**
     * 反射调用tryToScrollTo方法，使用默认的回弹交互
     * @param to 回弹后距离顶部的距离
     * @param duration 回弹执行时间 毫秒
     */
    private void tryToScrollTo(int to, int duration) {
        // Reaches PtrFrameLayout's private scroll checker and its tryToScrollTo by reflection. Any
        // failure is printed and ignored, which leaves the header where it is.
        try {
            Field field = PtrFrameLayout.class.getDeclaredField("mScrollChecker");
            field.setAccessible(true);
            Object mScrollChecker = field.get(PtrRecyclerView.this);
            Class scrollCheckClass = Class.forName("in.srain.cube.views.ptr.PtrFrameLayout$ScrollChecker");
            Method method = scrollCheckClass.getDeclaredMethod("tryToScrollTo", int.class, int.class);
            method.invoke(mScrollChecker, to, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnRefreshListener {
        /**
         * 下拉时触发
         */
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        // The adapter must be bound first. The load-more view is swapped for CustomLoadMoreView,
        // and this view is registered again as the adapter's load-more listener.
        if (mAdapter == null) {
            throw new NullPointerException("Please bind the adapter first");
        }
        this.mOnLoadMoreListener = onLoadMoreListener;
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnLoadMoreListener(PtrRecyclerView.this, mRecyclerView);
    }

}
