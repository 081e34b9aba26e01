/*
 * Base activity for a paged list fed from an Observable per page. Subclasses supply the toolbar
 * setup, adapter, layout manager, decoration, touch listener and request. init starts with
 * LOADING, which shows a full-screen loading view. Pull-to-refresh and the retry button use
 * REFRESH, and reaching the list end uses MORE. Each response either replaces or extends the
 * adapter data. It then decides whether load-more continues, based on PAGE_SIZE, hasLoadMore and
 * mTotalPage.
 */
package com.garvovex.tcmlive.project.base.activity;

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
import com.ws.common.title.ToolBarLayout;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * <des>
 *   BaseActivity for lists: a toolbar over a paged pull-to-refresh list. Pages are numbered from
 *   1, and the page number is sent to requestApi as a string.
 * <des/>
 *
 */
public abstract class BaseListActivity<T> extends BaseActivity implements PtrRecyclerView.OnRefreshListener, PtrRecyclerView.OnLoadMoreListener {
    @BindView(R.id.ptrRecyclerView)
    PtrRecyclerView mPtrRecyclerView;
    @BindView(R.id.toolBarLayout)
    ToolBarLayout mToolBarLayout;

    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;

    /**
     * Set on each subscribe, so it refers to the most recent request. onDestroy disposes it if
     * that request is still running.
     */
    private Disposable mDisposable;
    private NetworkStateView mStateView;
    private int currentPage = 1;
    /**
     * Unlimited until a subclass calls setTotalPage. It is compared with currentPage to end
     * load-more.
     */
    public int mTotalPage = Integer.MAX_VALUE;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_list_layout;
    }

    /**
     * After initView and initData, the first page is requested.
     */
    @Override
    protected void init() {
        super.init();
        requestData(LoadStatus.LOADING);
    }

    @Override
    public void initView() {
        setupToolBarLayout(mToolBarLayout);
        mStateView = new NetworkStateView(mPtrRecyclerView);
        // Retry uses REFRESH, which resets to page 1 and replaces the data without showing the
        // loading view again.
        mStateView.setOnErrorClickListener(R.id.bt_retry, v -> requestData(LoadStatus.REFRESH));

        mPtrRecyclerView.setLayoutManager(getLayoutManager());
        mPtrRecyclerView.addItemDecoration(getItemDecoration());

        mAdapter = getListAdapter();
        // The adapter is required, so initView stops here instead of failing later when data
        // arrives.
        if (mAdapter == null) {
            throw new NullPointerException("Please set the adapter first");
        }

        mAdapter.setEmptyView(setupEmptyView());
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        mPtrRecyclerView.setOnLoadMoreListener(this);
        mPtrRecyclerView.addOnItemTouchListener(onItemTouchListener());


    }

    @Override
    public void initData() {

    }

    /**
     * MORE advances the page before the request; a failed load-more steps it back, so a retry
     * asks for the same page.
     */
    @Override
    public void requestData(LoadStatus status) {

        if (status == LoadStatus.MORE) {
            currentPage++;
        } else {
            currentPage = 1;
        }

        // Only the first load shows the full-screen loading view. Refresh and load-more rely on
        // the list's own indicators.
        if (status == LoadStatus.LOADING) {
            mStateView.showLoadingView();
        }

        requestApi(status, String.valueOf(currentPage)).subscribe(new DefaultObserver<List<T>>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                mDisposable = d;
            }


            @Override
            public void onSuccess(List<T> items) {

                // LOADING and REFRESH replace the items, while MORE appends them. REFRESH also
                // ends the pull animation and brings back the content view, which matters when a
                // retry follows the error view.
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

                // Load-more ends when a page comes back shorter than PAGE_SIZE, when the subclass
                // turns paging off, or when the last page is reached. For example, after
                // setTotalPage(3) the third page gives currentPage 3 >= 3, which ends load-more
                // even for a full page.
                if (items.size() < BaseListActivity.this.PAGE_SIZE ||
                        !hasLoadMore() ||
                        BaseListActivity.this.currentPage >= mTotalPage) {
                    mAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);

                // A failed first load shows the error view with its retry button. A failed refresh
                // only stops the pull animation and keeps the old items.
                if (status == LoadStatus.LOADING) {
                    mStateView.showErrorView();
                } else if (status == LoadStatus.REFRESH) {
                    mPtrRecyclerView.refreshComplete();
                } else if (status == LoadStatus.MORE) {
                    // 加载失败，回退页码以便重试同一页
                    if (currentPage > 1) {
                        currentPage--;
                    }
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
     * Built once in initView and handed to the adapter, which shows it while the list is empty.
     * The text and icon come from the two overridable methods below.
     */
    public View setupEmptyView() {
        View emptyView = View.inflate(this, R.layout.loading_empyt_layout, null);
        ((TextView) emptyView.findViewById(R.id.tv_content)).setText(setEmptyContent());
        ((ImageView) emptyView.findViewById(R.id.iv_image)).setImageResource(setEmptyIcon());
        return emptyView;
    }

    /**
     * Default empty-list text. Override this to change it.
     */
    public String setEmptyContent() {
        return "当前无数据哦...";
    }

    public int setEmptyIcon() {
        return R.drawable.icon_empyt;
    }

    @Override
    public void onRefresh() {
        requestData(LoadStatus.REFRESH);

    }

    @Override
    public void onLoadMore() {
        requestData(LoadStatus.MORE);
    }

    public abstract void setupToolBarLayout(ToolBarLayout toolBarLayout);

    public abstract boolean hasLoadMore();

    public abstract BaseQuickAdapter<T, BaseViewHolder> getListAdapter();

    public abstract RecyclerView.LayoutManager getLayoutManager();

    public abstract RecyclerView.ItemDecoration getItemDecoration();

    public abstract RecyclerView.OnItemTouchListener onItemTouchListener();

    /**
     * status lets a subclass tell a first load from a refresh or a page fetch. page is currentPage
     * as a decimal string, for example "2".
     */
    public abstract Observable<List<T>> requestApi(LoadStatus status, String page);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a request still in flight so its callbacks never run against the views of a
        // destroyed activity.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
