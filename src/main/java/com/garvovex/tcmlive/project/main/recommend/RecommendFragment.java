/*
 * Shows a feed of recommended videos and adverts in a pull-to-refresh list backed by the shared
 * mData list. Every request goes through getRecommendData, and its Direction picks the mode. NONE
 * is a full reload with loading, empty and error views. NEW uses pull-to-refresh to put entries
 * newer than the first video id in front. OLD uses load-more to append entries older than the last
 * video id. canRefresh records whether the user has scrolled past the fifth row, and it decides
 * when RxBus code 141 is sent. Child clicks open a menu, a profile, the player or an advert, and
 * follow and collect update the entries' flags after the server replies.
 */
package com.garvovex.tcmlive.project.main.recommend;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.base.fragment.BaseFragment;
import com.garvovex.tcmlive.project.main.BannerDetailsActivity;
import com.garvovex.tcmlive.project.main.DropDownRefreshCallback;
import com.garvovex.tcmlive.project.main.ListMenu;
import com.garvovex.tcmlive.project.main.ReportActivity;
import com.garvovex.tcmlive.project.main.follow.RecommendVideoAdapter;
import com.garvovex.tcmlive.project.main.model.Direction;
import com.garvovex.tcmlive.project.main.model.RecommendBean;
import com.garvovex.tcmlive.project.search.PublicRequestHelper;
import com.garvovex.tcmlive.project.user.UserInfoActivity;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.ActivityHelper;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.garvovex.tcmlive.widget.NetworkStateView;
import com.garvovex.tcmlive.widget.ptr.PtrRecyclerView;
import com.ws.common.utils.ClassUtils;
import com.ws.common.utils.DensityUtils;
import com.ws.common.utils.LogUtils;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements
        PtrRecyclerView.OnRefreshListener, PtrRecyclerView.OnLoadMoreListener, DropDownRefreshCallback {

    @BindView(R.id.ptrRecyclerView)
    PtrRecyclerView mPtrRecyclerView;

    private NetworkStateView mNetworkStateView;
    private RecommendVideoAdapter mRecommendAdapter;
    /**
     * The adapter is built on this list, so direct changes below plus a notify call redraw the
     * rows.
     */
    private List<RecommendBean> mData = new ArrayList<>();
    /**
     * Becomes true when the first visible row reaches index 5. It is reset on resume, when the
     * page becomes visible, and after each NEW request.
     */
    private boolean canRefresh;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public void initView() {

        mNetworkStateView = new NetworkStateView(mPtrRecyclerView);
        // Retry repeats the full NONE load.
        mNetworkStateView.setOnErrorClickListener(R.id.bt_retry, v -> initData());
        mNetworkStateView.setOnErrorClickListener(R.id.bt_retry, v -> initData());

        View errorView = mNetworkStateView.getErrorView();
        FrameLayout.LayoutParams errorViewLayoutParams = (FrameLayout.LayoutParams) errorView.getLayoutParams();
        // Converts 75 dp to pixels for the current screen density and uses it as the error view's
        // bottom margin.
        errorViewLayoutParams.bottomMargin = DensityUtils.dp2px(getActivity(), 75);
        errorView.setLayoutParams(errorViewLayoutParams);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        mPtrRecyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration decoration = new DividerItemDecoration();
        decoration.setDividerHeight(10);
        mPtrRecyclerView.addItemDecoration(decoration);
        mPtrRecyclerView.addOnItemTouchListener(getItemClickListener());

        mRecommendAdapter = new RecommendVideoAdapter(mData);
        mPtrRecyclerView.setAdapter(mRecommendAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        mPtrRecyclerView.setOnLoadMoreListener(this);

        mPtrRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = layoutManager.findFirstVisibleItemPosition();
                int line = 5;
                // Sends code 136 once per reset: at index 5 it fires and sets the flag, and
                // further scrolling sends nothing until canRefresh is cleared again.
                if (!canRefresh && position >= line) {
                    canRefresh = true;
                    RxBus.get().send(136);
                }
            }
        });

    }

    @Override
    public void initData() {
        // An empty anchor with NONE asks for the first page from scratch.
        getRecommendData("", Direction.NONE);
    }

    /**
     * Handles RxBus code 140. A smooth scroll to the top starts at once; 300 ms later the list
     * snaps to offset 0 wherever the animation has reached, then starts its refresh.
     */
    @Subscribe(code = 140)
    public void tabRefreshClick() {
        RecyclerView recyclerView = mPtrRecyclerView.getRecyclerView();
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.scrollToPositionWithOffset(0, 0);
                mPtrRecyclerView.autoRefresh();
            }
        }, 300);
        manager.smoothScrollToPosition(recyclerView, null, 0);
    }

    private void getRecommendData(String anchor, Direction direction) {
        // Only the full load covers the list with a loading view; NEW and OLD rely on the list's
        // own header and footer indicators.
        if (direction == Direction.NONE) {
            mNetworkStateView.showLoadingView();
        }

        // The service gets the anchor video id, the direction's value and PAGE_SIZE as a string.
        // Responses pass through BaseRespFunc before reaching the observer.
        Api.getService(UserService.class)
                .recommendVideos("recommend", anchor, direction.getValue(), String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<List<RecommendBean>>() {
                    @Override
                    public void onSuccess(List<RecommendBean> list) {

                        if (direction == Direction.NONE) {
                            // Clearing before addData makes a reload replace the old rows instead
                            // of repeating them. On an empty result mData stays empty behind the
                            // empty view.
                            mData.clear();
                            if (list.isEmpty()) {
                                mNetworkStateView.showEmptyView();
                            } else {
                                mNetworkStateView.showContentView();
                                mRecommendAdapter.addData(list);
                            }
                        } else if (direction == Direction.NEW) {

                            // Code 141 follows code 136 only if 136 was actually sent; the flag is
                            // then cleared either way.
                            if (canRefresh) {
                                RxBus.get().send(141);
                            }
                            canRefresh = false;

                            if (!list.isEmpty()) {
                                mNetworkStateView.showContentView();
                                // Removes the previous marker so that at most one entry carries
                                // lastView.
                                for (int i = 0; i < mData.size(); i++) {
                                    RecommendBean bean = mData.get(i);
                                    if (bean.isLastView()) {
                                        bean.setLastView(false);
                                        break;
                                    }
                                }

                                // Flags the old top entry before inserting. With 10 old entries
                                // and 4 new ones, the old entry 0 ends up flagged at index 4, just
                                // after the new batch.
                                if (!mData.isEmpty()) {
                                    mData.get(0).setLastView(true);
                                }

                                mData.addAll(0, list);
                                // The refresh header shows how many entries arrived.
                                String text = String.format("本次更新%s条数据", list.size());
                                mPtrRecyclerView.refreshComplete(text);
                                // A full refresh is used because every existing row shifted down
                                // by list.size().
                                mRecommendAdapter.notifyDataSetChanged();
                            } else {
                                // An empty NEW result leaves mData and the markers untouched.
                                mPtrRecyclerView.refreshComplete("暂无数据更新");
                            }

                        } else if (direction == Direction.OLD) {
                            // An empty page marks the end of the list.
                            if (list.isEmpty()) {
                                mRecommendAdapter.loadMoreEnd();
                            } else {
                                // Appends the page, then lets the adapter accept the next
                                // load-more.
                                mRecommendAdapter.addData(list);
                                mRecommendAdapter.loadMoreComplete();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // The failure branches mirror success: error view for a full load, ending
                        // the refresh for NEW, load-more failure state for OLD.
                        if (direction == Direction.NONE) {
                            mNetworkStateView.showErrorView();
                        } else if (direction == Direction.NEW) {
                            if (canRefresh) {
                                RxBus.get().send(141);
                                canRefresh = false;
                            }
                            mPtrRecyclerView.refreshComplete();
                            canRefresh = false;
                        } else if (direction == Direction.OLD) {
                            mRecommendAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    public void setCanRefresh(boolean canRefresh) {
        // mPtrRecyclerView is null until the view is bound, so a call before that is ignored.
        if (mPtrRecyclerView != null) {
            mPtrRecyclerView.setCanRefresh(canRefresh);
        }
    }

    /**
     * Handles code 153. It copies type and attribute from the sent video into the first entry with
     * the same video_id, and redraws that row with the entry as payload; later duplicates are not
     * updated.
     */
    @Subscribe(code = 153)
    public void refreshVideo(Video video) {
        for (int i = 0; i < mData.size(); i++) {
            RecommendBean item = mData.get(i);
            if (TextUtils.equals(item.getVideo_id(), video.getVideo_id())) {

                item.setType(video.getType());
                item.setAttribute(video.getAttribute());
                mRecommendAdapter.notifyItemChanged(i, item);
                break;
            }
        }
    }

    /**
     * Also runs on RxBus code 134. The first non-empty video id anchors the request, or "" when
     * there is none.
     */
    @Override
    @Subscribe(code = 134)
    public void onRefresh() {
        String videoId = findFirstVideoId();
        getRecommendData(videoId, Direction.NEW);
    }

    @Override
    public void onLoadMore() {
        String videoId = findLastVideoId();
        getRecommendData(videoId, Direction.OLD);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible clears canRefresh; becoming hidden sends 141 without checking the flag.
        if (isVisibleToUser) {
            canRefresh = false;
        } else {
            RxBus.get().send(141);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        canRefresh = false;
    }

    /**
     * Skips entries whose video_id is empty or null. It returns "" for an empty list or when no
     * entry has an id.
     */
    private String findFirstVideoId() {
        String video_id;
        for (int i = 0; i < mData.size(); i++) {
            RecommendBean bean = mData.get(i);
            video_id = bean.getVideo_id();
            if (!TextUtils.isEmpty(video_id)) {
                return video_id;
            }
        }
        return "";
    }

    private String findLastVideoId() {
        String video_id;
        // Same search as findFirstVideoId, scanning from the end so load-more asks for entries
        // after the last video id.
        for (int i = mData.size() - 1; i >= 0; i--) {
            RecommendBean bean = mData.get(i);
            video_id = bean.getVideo_id();
            if (!TextUtils.isEmpty(video_id)) {
                return video_id;
            }
        }
        return "";
    }

    private SimpleClickListener getItemClickListener() {
        return new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mData; getViewByPosition also needs the header count added,
                // because adapter positions include header rows.
                RecommendBean bean = mData.get(position);
                if (view.getId() == R.id.dropDown) {
                    View anchor = adapter.getViewByPosition(adapter.getHeaderLayoutCount() + position, R.id.anchor);
                    showItemMenuDialog(anchor, bean);
                } else if (view.getId() == R.id.avatar || view.getId() == R.id.ll_info) {
                    UserInfoActivity.start(getContext(), bean.getUser_id());
                } else if (view.getId() == R.id.image) {
                    clickImage(bean);
                } else if (view.getId() == R.id.advert) {
                    clickAdvert(bean);
                } else if (view.getId() == R.id.tv_last_view) {
                    // Tapping the last-view marker acts like the tab refresh: scroll to the top
                    // and refresh.
                    RecommendFragment.this.tabRefreshClick();
                }
            }
        };
    }

    private void clickImage(RecommendBean bean) {
        // 给视频播放界面提供简单的数据
        Video video = ClassUtils.merge(Video.class, bean);
        ActivityHelper.startVideoPlay(getActivity(), video);
    }

    /**
     * 弹出条目下拉菜单
     */
    private void showItemMenuDialog(View anchor, RecommendBean bean) {
        // 关注
        ListMenu.Item followItem = new ListMenu.Item("取消关注", "添加关注", R.drawable.icon_item_follow_nor
                , R.drawable.icon_item_follow_per, R.color.gray_999999, R.color.orange_dfb17b, bean.isIs_follow());
        // 收藏
        ListMenu.Item collectItem = new ListMenu.Item("取消收藏", "加入收藏", R.drawable.icon_item_collect_nor
                , R.drawable.icon_item_collect_per, R.color.gray_999999, R.color.orange_dfb17b, bean.isIs_collect());
        // 举报
        ListMenu.Item reportItem = new ListMenu.Item("我要举报", R.drawable.icon_item_report_per, R.color.orange_dfb17b);

        List<ListMenu.Item> items = new ArrayList<>();
        items.add(followItem);
        items.add(collectItem);
        items.add(reportItem);

        ListMenu listMenu = new ListMenu(getActivity());
        listMenu.setOnItemClickListener(new ListMenu.OnItemClickListener() {
            @Override
            public void onItemClick(ListMenu.Item item, View view, int position) {
                // The positions follow the order the items were added above: follow, collect,
                // report.
                switch (position) {
                    case 0:
                        follow(bean);
                        break;
                    case 1:
                        collect(bean);
                        break;
                    case 2:
                        report(bean.getVideo_id());
                        break;
                }
            }
        }).show(anchor, items);
    }

    /**
     * 关注
     */
    private void follow(final RecommendBean item) {
        String userId = item.getUser_id();
        boolean isFollow = item.isIs_follow();
        // Asks for the opposite of the current state. The Boolean in the callback becomes the
        // entry's new state.
        PublicRequestHelper.followUser(userId, !isFollow, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                item.setIs_follow(aBoolean);
                if (aBoolean) {
                    ToastUtils.showShort("关注成功");
                } else {
                    ToastUtils.showShort("取消关注");
                }

                // 给其他条目赋值
                for (RecommendBean bean : mData) {
                    // Every entry by the same user gets the new follow state, so their menus
                    // agree.
                    String userId = item.getUser_id();
                    if (userId.equals(bean.getUser_id())) {
                        bean.setIs_follow(item.isIs_follow());
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    /**
     * 收藏
     */
    private void collect(final RecommendBean item) {
        String videoId = item.getVideo_id();
        boolean isCollect = item.isIs_collect();
        // Same toggle as follow, but only this entry's collect flag changes.
        PublicRequestHelper.collect(videoId, !isCollect, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                item.setIs_collect(aBoolean);
                if (aBoolean) {
                    ToastUtils.showShort("收藏成功");
                } else {
                    ToastUtils.showShort("取消收藏");
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    /**
     * 举报
     */
    private void report(String videoId) {
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        // MessageFormat puts the current user's id in {0} and the video id in {1}.
        String reportUrl = MessageFormat.format("https://host.example/report/{0}/{1}", userId, videoId);
        LogUtils.e("举报url地址->" + reportUrl);

        Intent intent = new Intent(getActivity(), ReportActivity.class);
        intent.putExtra("url", reportUrl);
        intent.putExtra("title", "举报");
        startActivity(intent);

    }

    private void clickAdvert(RecommendBean bean) {
        // jump_type "1" opens a details page with the advert's url and title, and "2" sends RxBus
        // code 137. Any other value does nothing.
        switch (bean.getJump_type()) {
            case "1":
                Intent intent = new Intent(getActivity(), BannerDetailsActivity.class);
                intent.putExtra("url", bean.getUrl());
                intent.putExtra("title", bean.getTitle());
                startActivity(intent);
                break;
            case "2":
                RxBus.get().send(137);
                break;
        }
    }

}
