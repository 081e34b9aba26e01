/*
 * Base fragment for a paged list whose subclasses supply the adapter, layout manager, decoration,
 * touch listener and an Observable for each page number. requestData takes LOADING for a first
 * load behind a full-screen loading view, REFRESH for pull-to-refresh and retry, and MORE for the
 * next page. Each response replaces or appends adapter items. It then decides from PAGE_SIZE,
 * hasLoadMore and mTotalPage whether load-more may continue.
 */
package com.garvovex.tcmlive.project.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.widget.NetworkStateView;
import com.garvovex.tcmlive.widget.PtrRecyclerView;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

public abstract class BaseListFragment<T> extends DelayFragment implements PtrRecyclerView.OnRefreshListener
        , PtrRecyclerView.OnLoadMoreListener {


    @BindView(R.id.ptrRecyclerView)
    PtrRecyclerView mPtrRecyclerView;

    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;

    private NetworkStateView mStateView;
    /**
     * Pages are 1-based and reset to 1 for anything other than MORE. A failed MORE rolls the
     * counter back.
     */
    private int currentPage = 1;
    /**
     * There is no page limit until setTotalPage is called.
     */
    private int mTotalPage = Integer.MAX_VALUE;
    /**
     * Holds the most recent request's subscription. onDestroyView disposes it if that request is
     * still running.
     */
    private Disposable mDisposable;

    public BaseListFragment() {
        super();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_list_layout;
    }

    @Override
    public void initView() {

        // Retry from the error view reloads page 1 with REFRESH.
        mStateView = new NetworkStateView(mPtrRecyclerView);
        mStateView.setOnErrorClickListener(R.id.bt_retry, v -> requestData(LoadStatus.REFRESH));

        // The layout manager, adapter and listeners are set on every pass, so the subclass
        // factories are called again whenever the view is rebuilt.
        mPtrRecyclerView.setLayoutManager(getLayoutManager());
        // A view made again reuses the kept content view, whose recycler view already has the
        // decoration and touch listener of the first pass (mAdapter is set from then on).
        boolean firstPass = mAdapter == null;
        if (firstPass) {
            mPtrRecyclerView.addItemDecoration(getItemDecoration());
        }

        mAdapter = getListAdapter();
        if (mAdapter == null) {
            throw new NullPointerException("Please set the adapter first");
        }

        // A fresh empty view is built for each adapter that getListAdapter returns.
        mAdapter.setEmptyView(setupEmptyView());
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        mPtrRecyclerView.setOnLoadMoreListener(this);
        if (firstPass) {
            mPtrRecyclerView.addOnItemTouchListener(setOnItemTouchListener());
        }


    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData(LoadStatus status) {

        if (status == LoadStatus.MORE) {
            currentPage++;
        } else {
            currentPage = 1;
        }

        // Only the first load covers the list with the loading view.
        if (status == LoadStatus.LOADING) {
            mStateView.showLoadingView();
        }

        requestApi(String.valueOf(currentPage)).subscribe(new DefaultObserver<List<T>>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                mDisposable = d;
            }


            @Override
            public void onSuccess(List<T> items) {

                // LOADING and REFRESH replace the items, while MORE appends them. REFRESH also
                // stops the pull animation and restores the content view, which matters after the
                // error view.
                if (status == LoadStatus.LOADING) {

                    mStateView.showContentView();
                    mAdapter.setNewData(items);

                } else if (status == LoadStatus.REFRESH) {

                    mAdapter.setNewData(items);
                    mPtrRecyclerView.refreshComplete();
                    mStateView.showContentView();

                } else if (status == LoadStatus.MORE) {

                    mAdapter.addData(items);
                    mAdapter.loadMoreComplete();
                }

                // Load-more ends on a short page, when paging is turned off, or at the last page.
                // For example, with setTotalPage(2), a full second page still ends it, because 2
                // >= 2.
                if (items.size() < BaseListFragment.this.PAGE_SIZE ||
                        !hasLoadMore() ||
                        BaseListFragment.this.currentPage >= mTotalPage) {
                    mAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);

                // A failed first load shows the error view. A failed refresh keeps the old items
                // and only stops the pull animation.
                if (status == LoadStatus.LOADING) {
                    mStateView.showErrorView();
                } else if (status == LoadStatus.REFRESH) {
                    mPtrRecyclerView.refreshComplete();
                } else if (status == LoadStatus.MORE) {
                    // Stepping back lets the next MORE ask for the same page. For example, a
                    // failed page 3 leaves currentPage at 2, and the following MORE asks for 3
                    // again.
                    currentPage--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Checked only after the next successful response. From then on, a currentPage at or above
     * this value ends load-more.
     */
    protected void setTotalPage(int totalPage) {
        this.mTotalPage = totalPage;
    }

    /**
     * The empty view carries only the text from setEmptyContent.
     */
    public View setupEmptyView() {
        View emptyView = View.inflate(getActivity(), R.layout.loading_empyt_layout, null);
        ((TextView) emptyView.findViewById(R.id.tv_content)).setText(setEmptyContent());
        return emptyView;
    }

    public String setEmptyContent() {
        return "当前无数据哦...";
    }

    /**
     * Gives subclasses the inner RecyclerView, for example to scroll it or look up its children.
     */
    public RecyclerView getRecyclerView() {
        return mPtrRecyclerView.getRecyclerView();
    }

    @Override
    public void onRefresh() {
        requestData(LoadStatus.REFRESH);

    }

    @Override
    public void onLoadMore() {
        requestData(LoadStatus.MORE);

    }

    public abstract boolean hasLoadMore();

    public abstract BaseQuickAdapter<T, BaseViewHolder> getListAdapter();

    public abstract RecyclerView.LayoutManager getLayoutManager();

    public abstract RecyclerView.ItemDecoration getItemDecoration();

    public abstract RecyclerView.OnItemTouchListener setOnItemTouchListener();

    /**
     * page is currentPage as a decimal string, starting at "1".
     */
    public abstract Observable<List<T>> requestApi(String page);


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a request still running, so its callbacks never touch the views of a view that has
        // been torn down.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
