/*
 * Paged list screen: subclasses supply the layout manager, decoration, adapter and an Observable
 * per page, and this class drives first load, pull-to-refresh and load-more through one
 * requestData method. The LoadStatus picks both the page number and how the result is shown:
 * LOADING and REFRESH restart at page 1 and replace the data, MORE asks for the next page and
 * appends. currentPage is shared by all requests and moves back after a failed MORE. The state
 * view switches between loading, content and error views.
 */
package com.garvovex.tcmlive.project.base.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.widget.NetworkStateView;
import com.garvovex.tcmlive.widget.ptr.PtrRecyclerView;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

public abstract class BaseListFragment<T> extends DelayFragment implements PtrRecyclerView.OnRefreshListener, PtrRecyclerView.OnLoadMoreListener {
    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    protected NetworkStateView mStateView;
    /**
     * 1-based number of the last page asked for; requestApi receives it as a string.
     */
    private int currentPage = 1;
    /**
     * Integer.MAX_VALUE means no page limit until setTotalPage is called, so until then only the
     * item count and hasLoadMore can end paging.
     */
    private int mTotalPage = Integer.MAX_VALUE;


    @BindView(R.id.ptrRecyclerView)
    protected PtrRecyclerView mPtrRecyclerView;

    /**
     * Replaced on each subscribe, so it holds only the latest request and onDestroyView cancels
     * just that one.
     */
    private Disposable mDisposable;

    public abstract RecyclerView.LayoutManager getLayoutManager();

    public abstract RecyclerView.ItemDecoration getItemDecoration();

    public abstract BaseQuickAdapter<T, BaseViewHolder> getListAdapter();

    public abstract Observable<List<T>> requestApi(LoadStatus status, String page);

    public abstract boolean hasLoadMore();

    public abstract RecyclerView.OnItemTouchListener setOnItemTouchListener();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_list_layout;
    }

    @Override
    public void initView() {
        mStateView = new NetworkStateView(mPtrRecyclerView);

        // Retry uses REFRESH, not LOADING, so the loading view is not shown again; a successful
        // retry calls refreshComplete and showContentView.
        mStateView.setOnErrorClickListener(R.id.bt_retry, v -> requestData(LoadStatus.REFRESH));

        mPtrRecyclerView.setLayoutManager(getLayoutManager());
        // A view made again reuses the kept content view, whose recycler view already has the
        // decoration and touch listener of the first pass (mAdapter is set from then on).
        boolean firstPass = mAdapter == null;
        if (firstPass) {
            mPtrRecyclerView.addItemDecoration(getItemDecoration());
        }

        // Fetched again on every pass and set on the recycler view, so getListAdapter may return a
        // new adapter, which then gets a fresh empty view.
        mAdapter = getListAdapter();
        if (mAdapter == null) {
            throw new NullPointerException("Please set the adapter first");
        }

        mAdapter.setEmptyView(setupEmptyView());
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        mPtrRecyclerView.setOnLoadMoreListener(this);
        if (firstPass) {
            mPtrRecyclerView.addOnItemTouchListener(setOnItemTouchListener());
        }

        if (!isPullRefresh()) {
            mPtrRecyclerView.disabledRefresh();
        }

        mAdapter.setHeaderAndEmpty(true);
    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData(final LoadStatus status) {
        // Example: after a LOADING request for page 1, two load-mores ask for pages 2 and 3; a
        // REFRESH then asks for page 1 again.
        if (status == LoadStatus.MORE) {
            currentPage ++;
        } else {
            currentPage = 1;
        }
        if (status == LoadStatus.LOADING) {
            mStateView.showLoadingView();
        }
        requestApi(status, String.valueOf(currentPage))
                .subscribe(new DefaultObserver<List<T>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        super.onSubscribe(d);
                        mDisposable = d;
                    }

                    @Override
                    public void onSuccess(List<T> ts) {
                        if (status == LoadStatus.LOADING) {
                            mStateView.showContentView();
                            mAdapter.setNewData(ts);
                        } else if (status == LoadStatus.REFRESH) {
                            mAdapter.setNewData(ts);
                            mPtrRecyclerView.refreshComplete();
                            mStateView.showContentView();
                        } else if (status == LoadStatus.MORE) {
                            mAdapter.addData(ts);
                            mAdapter.loadMoreComplete();
                        }

                        // Loading more ends when the page is short, the subclass disables it, or
                        // the last page is reached. Example with PAGE_SIZE 15: 15 items on page 2
                        // keep it open, 9 items end it; after setTotalPage(3), a full page 3 also
                        // ends it.
                        if (ts.size() < PAGE_SIZE || !hasLoadMore() || currentPage >= mTotalPage) {
                            mAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // printErrorMsg lets a subclass skip the observer's default failure
                        // handling while the view-state changes below still happen.
                        if (printErrorMsg()) {
                            super.onFailure(e);
                        }
                        if (status == LoadStatus.LOADING) {
                            mStateView.showErrorView();
                        } else if (status == LoadStatus.REFRESH) {
                            mPtrRecyclerView.refreshComplete();
                        } else if (status == LoadStatus.MORE) {
                            // 加载失败，回退页码以便重试同一页
                            if (currentPage > 1) {
                                // Example: MORE moved the page from 2 to 3 and failed, so it goes
                                // back to 2 and the next load-more asks for 3 again; the guard
                                // keeps the page from dropping below 1.
                                currentPage--;
                            }
                            mAdapter.loadMoreFail();
                        }
                    }
                });

    }

    public boolean printErrorMsg() {
        return true;
    }
    protected void setTotalPage(int totalPage) {
        mTotalPage = totalPage;
    }

    public View setupEmptyView() {
        View contentView = View.inflate(getActivity(), R.layout.loading_empyt_layout, null);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        tv_content.setText(setEmptyContent());
        ImageView iv_image = (ImageView) contentView.findViewById(R.id.iv_image);
        iv_image.setImageResource(setEmptyIcon());
        return contentView;
    }

    public String setEmptyContent() {
        return "当前无数据哦...";
    }

    public int setEmptyIcon() {
        return R.drawable.icon_empyt;
    }


    public RecyclerView getRecyclerView() {
        return mPtrRecyclerView.getRecyclerView();
    }

    public boolean isPullRefresh() {
        return true;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        requestData(LoadStatus.REFRESH);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        requestData(LoadStatus.MORE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps a pending request's callbacks from touching the adapter and views once the view is
        // gone; mAdapter stays set, so the next view created reuses the first-pass setup.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
