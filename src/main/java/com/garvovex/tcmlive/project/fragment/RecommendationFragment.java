/*
 * Drives the home recommendation screen: a toolbar with search and ranking buttons, an
 * auto-playing banner, and a two-column grid of recommended videos with pull-to-refresh and paged
 * load-more. initView wires the widgets and registers this fragment as refresh, load-more, toolbar
 * and (after banners arrive) banner listener, so every user gesture comes back into the methods
 * below. initData fetches banners once and keeps them in bannerList so banner clicks can be
 * resolved by position; requestData fetches video pages and keeps currPage in step with what the
 * adapter has shown. Every network stream is bound to the RxFragment lifecycle subject.
 */
package com.garvovex.tcmlive.project.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.image.load.GlideImageLoaderStrategy;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.BannerBean;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.net.model.RecommendationBean;
import com.garvovex.tcmlive.net.model.VideoBean;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.activity.BannerDetailsActivity;
import com.garvovex.tcmlive.project.activity.RankingActivity;
import com.garvovex.tcmlive.project.activity.SearchKeywordActivity;
import com.garvovex.tcmlive.project.activity.WebViewActivity;
import com.garvovex.tcmlive.project.adapter.RecommendationAdapter;
import com.garvovex.tcmlive.project.archives.activity.HealthArchivesActivity;
import com.garvovex.tcmlive.project.videoplay.ActivityHelper;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.PtrRecyclerView;
import com.garvovex.tcmlive.widget.SpaceItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.title.ToolBarLayout;
import com.ws.common.utils.LogUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

public class RecommendationFragment extends DelayFragment implements OnBannerListener,
        ToolBarLayout.OnActionListener,
        PtrRecyclerView.OnRefreshListener, PtrRecyclerView.OnLoadMoreListener {
    @BindView(R.id.toolBarLayout)
    ToolBarLayout mToolBarLayout;
    @BindView(R.id.ptrRecyclerView)
    PtrRecyclerView mPtrRecyclerView;
    @BindView(R.id.banner)
    Banner mBanner;

    private RecommendationAdapter mAdapter;
    /**
     * Used twice: as the page size sent to the server and as the threshold that tells a short page
     * from a full one when loading more.
     */
    private int PAGE_SIZE = 10;
    /**
     * One-based page number of the last page requested; MORE advances it before the request, and a
     * failed MORE rolls it back.
     */
    private int currPage = 1;
    /**
     * Null until the banner request succeeds; OnBannerClick indexes into it by the position the
     * banner reports.
     */
    private List<BannerBean> bannerList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommendation;
    }

    @Override
    public void initView() {
        // The ids given here are the ones onActionClick switches on, so they must stay in sync.
        mToolBarLayout.addLeftImageButton(R.drawable.icon_home_search, R.id.home_search);
        mToolBarLayout.addRightImageButton(R.drawable.icon_home_hot, R.id.home_rank);
        mToolBarLayout.setOnActionListener(this);
        mPtrRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mPtrRecyclerView.addItemDecoration(new SpaceItemDecoration(6));
        // mItemClickListener is a field initializer, so it already exists when initView runs.
        mPtrRecyclerView.addOnItemTouchListener(mItemClickListener);
        mAdapter = new RecommendationAdapter();
        View emptyView = View.inflate(getActivity(), R.layout.loading_empyt_layout, null);
        TextView tvContent = (TextView) emptyView.findViewById(R.id.tv_content);
        tvContent.setText("暂时没有推荐视频");
        // The adapter shows this view whenever its data list is empty.
        mAdapter.setEmptyView(emptyView);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        mPtrRecyclerView.setOnLoadMoreListener(this);
        initBanner();
    }

    private void initBanner() {
        mBanner.setDelayTime(4000);
        mBanner.setBannerStyle(1);
        mBanner.setIndicatorGravity(6);
        mBanner.isAutoPlay(true);
        mBanner.setBannerAnimation(Transformer.Default);
        mBanner.setImageLoader(new GlideImageLoaderStrategy());
        // Gives the banner both the pull-to-refresh container and its inner RecyclerView, passed
        // as separate views.
        mBanner.setRefreshView(mPtrRecyclerView);
        mBanner.setParentScrollView(mPtrRecyclerView.getRecyclerView());
    }

    @Override
    public void initData() {
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        // Scheduling comes from RxUtils, then the subscription is tied to mLifecycle so it ends at
        // the matching fragment teardown event, then BaseRespFunc unwraps the response into the
        // banner list.
        TCMLiveApiProvider.getInstance().banners(HttpParams.banners(userId))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<List<BannerBean>>())
                .subscribe(new DefaultObserver<List<BannerBean>>() {
                    @Override
                    public void onSuccess(List<BannerBean> bannerBeen) {
                        // Stored before setImages so that click positions from the banner line up
                        // with indexes in this same list.
                        bannerList = bannerBeen;
                        mBanner.setImages(bannerBeen);
                        // The click listener is attached only once data exists.
                        mBanner.setOnBannerListener(RecommendationFragment.this);
                        mBanner.start();
                    }
                });
    }

    @Override
    public void requestData(LoadStatus status) {
        // MORE moves to the next page; LOADING, REFRESH and any other status start over at page 1,
        // e.g. after pages 1 to 3 a REFRESH requests page 1 again.
        switch (status) {
            case MORE:
                currPage = currPage + 1;
                break;
            default:
                currPage = 1;
                break;
        }
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        // Page number and page size are sent as strings, e.g. "2" and "10" for the second
        // load-more page.
        TCMLiveApiProvider.getInstance().recommendation(HttpParams.recommendation(userId, String.valueOf(currPage),
                String.valueOf(PAGE_SIZE)))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<RecommendationBean>())
                .subscribe(new DefaultObserver<RecommendationBean>() {
                    @Override
                    public void onSuccess(RecommendationBean recommendationBean) {
                        List<VideoBean> videos = recommendationBean.getVideos();
                        // The status captured from the request decides whether the result replaces
                        // or extends the list.
                        switch (status) {
                            case LOADING:
                            case REFRESH:
                                // Replaces the whole list, which drops pages loaded by earlier
                                // MORE requests.
                                mAdapter.setNewData(videos);
                                mPtrRecyclerView.refreshComplete();
                                break;
                            case MORE:
                                mAdapter.addData(videos);
                                mAdapter.loadMoreComplete();
                                // A page shorter than PAGE_SIZE means the server has nothing
                                // further: with PAGE_SIZE 10, a page of 7 videos appends them and
                                // then ends load-more, while a page of exactly 10 leaves load-more
                                // enabled.
                                if (videos.size() < PAGE_SIZE) {
                                    mAdapter.loadMoreEnd();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // REFRESH only needs its spinner stopped, since the old data stays
                        // visible.
                        switch (status) {
                            case REFRESH:
                                mPtrRecyclerView.refreshComplete();
                                break;
                            case MORE:
                                // the page was not loaded, so retry it next time
                                currPage--;
                                // Puts the adapter's load-more footer into its failed state.
                                mAdapter.loadMoreFail();
                                break;
                        }
                    }
                });
    }

    @Override
    public void OnBannerClick(int position) {
        // position indexes bannerList, the same list handed to setImages.
        BannerBean bean = bannerList.get(position);
        System.out.println(bean.getUrl());
        // An empty jump_type, or a value other than "1" or "2", does nothing.
        if (!TextUtils.isEmpty(bean.getJump_type())) {
            switch (bean.getJump_type()) {
                case "1"://banner详情
                    bannerToDetails(bean);
                    break;
                case "2"://健康档案
                    startActivity(new Intent(getActivity(), HealthArchivesActivity.class));
                    break;
            }
        }
    }

    /**
     * Opens the banner target page by its type; type 4 appends the current user_id to the url.
     */
    private void bannerToDetails(BannerBean bean) {
        // Types "2" and "3" open the same detail screen; a type outside "1" to "4" does nothing.
        switch (bean.getType()) {
            case "1":
                WebViewActivity.start(getActivity(), bean.getTitle(), bean.getUrl());
                break;
            case "2":
                BannerDetailsActivity.start(getActivity(), bean.getTitle(), bean.getUrl());
                break;
            case "3":
                BannerDetailsActivity.start(getActivity(), bean.getTitle(), bean.getUrl());
                break;
            case "4":
                // When the user id is empty the url is opened unchanged.
                String userId = UserDBManager.getInstance().getUser().getUser_id();
                String url = bean.getUrl();
                if (!TextUtils.isEmpty(userId)) {
                    // The id is appended to the query string, after the url's own parameters.
                    url = url + (url.contains("?") ? "&" : "?") + "user_id=" + userId;
                }
                BannerDetailsActivity.start(getActivity(), bean.getTitle(), url);
                break;
        }
    }


    @Override
    public void onStart() {
        // super runs first so RxFragment emits START before auto-play resumes.
        super.onStart();
        mBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Auto-play runs only between onStart and onStop, so it is paused while the fragment is
        // not visible.
        mBanner.stopAutoPlay();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 through the REFRESH branch of requestData.
        requestData(LoadStatus.REFRESH);
    }

    @Override
    public void onLoadMore() {
        LogUtils.e("onLoadMore-----------------");
        // requestData advances currPage before requesting.
        requestData(LoadStatus.MORE);
    }


    @Override
    public void onActionClick(View view) {
        // Any other view id is ignored.
        switch (view.getId()) {
            case R.id.home_rank:
                startActivity(new Intent(getActivity(), RankingActivity.class));
                break;
            case R.id.home_search:
                startActivity(new Intent(getActivity(), SearchKeywordActivity.class));
                break;
        }
    }

    /**
     * Position indexes the adapter's current data, which requestData keeps as the concatenation of
     * all loaded pages.
     */
    public OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            VideoBean item = mAdapter.getData().get(position);
            ActivityHelper.startVideoPlay(getActivity(), item);
        }
    };
}
