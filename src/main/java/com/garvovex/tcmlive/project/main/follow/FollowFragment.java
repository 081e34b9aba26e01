/*
 * Shows the logged-in user's feed of followed authors, or a login prompt when nobody is logged in.
 * The feed is a vertical pull-to-refresh list of video and advert rows, headed by a horizontal
 * strip of followed users. initView builds both lists and the network-state overlay, then
 * updatePage picks the layout and calls initData. Refresh asks for items newer than the first
 * video id in mData, load-more for items older than the last one, and getFollowVideos merges each
 * page by its Direction. Bus events reload the page or parts of it, and the item menu toggles
 * follow or collect state.
 */
package com.garvovex.tcmlive.project.main.follow;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.base.fragment.DelayFragment;
import com.garvovex.tcmlive.project.main.BannerDetailsActivity;
import com.garvovex.tcmlive.project.main.DropDownRefreshCallback;
import com.garvovex.tcmlive.project.main.HomeFragment;
import com.garvovex.tcmlive.project.main.ListMenu;
import com.garvovex.tcmlive.project.main.ReportActivity;
import com.garvovex.tcmlive.project.main.model.Direction;
import com.garvovex.tcmlive.project.main.model.FollowUser;
import com.garvovex.tcmlive.project.main.model.RecommendBean;
import com.garvovex.tcmlive.project.search.PublicRequestHelper;
import com.garvovex.tcmlive.project.search.SearchActivity;
import com.garvovex.tcmlive.project.user.UserInfoActivity;
import com.garvovex.tcmlive.project.user.auth.LoginActivity;
import com.garvovex.tcmlive.project.user.model.FollowBean;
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
import java.util.Iterator;
import java.util.List;

public class FollowFragment extends DelayFragment implements DropDownRefreshCallback, PtrRecyclerView.OnRefreshListener, PtrRecyclerView.OnLoadMoreListener {

    @BindView(R.id.no_login_layout)
    View mNoLoginLayout;
    @BindView(R.id.ptrRecyclerView)
    PtrRecyclerView mPtrRecyclerView;
    /**
     * Wraps the recycler view and switches between loading, content, empty and error views; only
     * the full NONE load drives loading and error, while refresh and load-more report through the
     * list's own indicators.
     */
    private NetworkStateView mNetworkStateView;
    /**
     * The adapter was built on this list, so it is only mutated in place and then notified;
     * adapter positions are these indexes plus the header count.
     */
    private List<RecommendBean> mData = new ArrayList<>();
    private RecommendVideoAdapter mVideoAdapter;

    /**
     * Stays false until the first onResume, so that first resume does not replay the visible hint
     * on top of the load initView already started.
     */
    private boolean isCreated;
    /**
     * Set by the follow-status bus event; a true value makes the next visible hint reload
     * everything, and hiding the fragment clears it.
     */
    private boolean isFollowChange;

    /**
     * Replaced by each successful getFollowUsers and handed to the strip adapter, so removals in
     * clearData show up in the strip after a notify.
     */
    private List<FollowUser> mUsers = new ArrayList<>();
    private FollowUserAdapter mUserAdapter;
    private RecyclerView mFollowUser;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_follow;
    }

    @Override
    public void initView() {
        mNetworkStateView = new NetworkStateView(mPtrRecyclerView);
        // Retry reruns initData, so both the video page and the user strip are requested again.
        mNetworkStateView.setOnErrorClickListener(R.id.bt_retry, v -> initData());
        View errorView = mNetworkStateView.getErrorView();
        FrameLayout.LayoutParams errorViewLayoutParams = (FrameLayout.LayoutParams) errorView.getLayoutParams();
        // Lifts the error view 75 dp above the bottom of its container, converted to pixels for
        // the current screen density.
        errorViewLayoutParams.bottomMargin = DensityUtils.dp2px(getActivity(), 75);
        errorView.setLayoutParams(errorViewLayoutParams);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mPtrRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration();
        decoration.setDividerHeight(10);
        mPtrRecyclerView.addItemDecoration(decoration);
        mVideoAdapter = new RecommendVideoAdapter(mData);
        mPtrRecyclerView.setAdapter(mVideoAdapter);

        mPtrRecyclerView.setOnRefreshListener(this);
        mPtrRecyclerView.setOnLoadMoreListener(this);
        // Dispatches the child clicks that RecommendVideoAdapter registers on each row.
        mPtrRecyclerView.addOnItemTouchListener(getItemClickListener());

        View mHeaderView = getHeaderView();
        // The header shifts adapter positions by getHeaderLayoutCount(), which refreshVideo and
        // the drop-down anchor lookup add back to mData indexes.
        mVideoAdapter.addHeaderView(mHeaderView);

        View emptyView = View.inflate(getActivity(), R.layout.follow_empyt_layout, null);
        // The empty view's button opens user search, the same action as the strip's footer tile.
        emptyView.findViewById(R.id.add_follow).setOnClickListener(v -> addFollowUser());
        mNetworkStateView.setEmptyView(emptyView);

        // Runs last because initData's callbacks write into both adapters, which must exist by
        // then.
        updatePage();
    }

    /**
     * Also runs on bus code 133; it toggles between the list and the login layout from the current
     * login state and loads data only when logged in.
     */
    @Subscribe(code = 133)
    public void updatePage(){
        if (User.isLogin()){
            mPtrRecyclerView.setVisibility(View.VISIBLE);
            mNoLoginLayout.setVisibility(View.GONE);
            initData();
        }else{
            mPtrRecyclerView.setVisibility(View.GONE);
            mNoLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is not reset after reloading here; only a later hide clears it.
        if (isVisibleToUser) {
            if (isFollowChange) {
                initData();
            }
        } else {
            isFollowChange = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes replay the visible hint, so coming back from another screen reloads when a
        // follow change arrived meanwhile.
        if (isCreated) {
            setUserVisibleHint(true);
        }
        isCreated = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        //设置为不可见状态
        setUserVisibleHint(false);
    }

    @Override
    public void initData() {
        // An empty anchor with NONE asks for the first page, whose result replaces mData.
        getFollowVideos("", Direction.NONE);
        getFollowUsers();
    }

    @Subscribe(code = 138)
    public void followStatusChange(FollowBean bean) {
        isFollowChange = true;
    }

    /**
     * anchor is the video id that bounds the requested page, and direction tells both the server
     * and onSuccess how the page relates to what is shown; PAGE_SIZE items are asked for, sent as
     * a string.
     */
    private void getFollowVideos(String anchor, Direction direction) {
        // Refresh and load-more keep the current content on screen instead of covering it with the
        // loading view.
        if (direction == Direction.NONE) {
            mNetworkStateView.showLoadingView();
        }
        // BaseRespFunc unwraps the response, so the observer receives just the item list.
        Api.getService(UserService.class)
                .followVideos("follow", anchor, direction.getValue(), String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<List<RecommendBean>>() {
                    @Override
                    public void onSuccess(List<RecommendBean> followBeans) {
                        switch (direction) {
                            case NONE:
                                // A full load replaces everything; an empty result shows the empty
                                // view with its add-follow button.
                                mData.clear();
                                mData.addAll(followBeans);
                                mVideoAdapter.notifyDataSetChanged();
                                if (followBeans.isEmpty()) {
                                    mNetworkStateView.showEmptyView();
                                } else {
                                    mNetworkStateView.showContentView();
                                }
                                break;
                            case NEW:
                                // Newer items go in front of the existing ones; for 3 new items
                                // the refresh message is formatted with the count 3.
                                mData.addAll(0, followBeans);
                                mVideoAdapter.notifyDataSetChanged();
                                String message;
                                if (followBeans.isEmpty()) {
                                    message = "暂时没有更新，\uD83D\uDC46点上面刷刷推荐";
                                } else {
                                    // Needed when a refresh finds items after a first load that
                                    // showed the empty view.
                                    mNetworkStateView.showContentView();
                                    message = String.format("更新了%s条数据", followBeans.size());
                                }
                                mPtrRecyclerView.refreshComplete(message);
                                break;
                            case OLD:
                                // addData appends to the adapter's list, which is mData itself,
                                // and notifies the inserted rows.
                                mVideoAdapter.addData(followBeans);
                                // An empty page means no older items exist, so load-more is
                                // switched off.
                                if (followBeans.isEmpty()) {
                                    mVideoAdapter.loadMoreEnd();
                                } else {
                                    mVideoAdapter.loadMoreComplete();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The error message from super is shown only while logged in, so a request
                        // failing after logout stays silent, yet the indicator below is still
                        // reset.
                        if (User.isLogin()){
                            super.onFailure(e);
                        }
                        // Each direction ends its own indicator, so the loading view, refresh
                        // header or load-more footer does not hang.
                        switch (direction) {
                            case NONE:
                                mNetworkStateView.showErrorView();
                                break;
                            case NEW:
                                mPtrRecyclerView.refreshComplete();
                                break;
                            case OLD:
                                mVideoAdapter.loadMoreFail();
                                break;
                        }
                    }
                });
    }

    /**
     * On bus code 153 the first row with the same video id takes the video's type and attribute;
     * rows without a video id are skipped.
     */
    @Subscribe(code = 153)
    public void refreshVideo(Video video) {
        for (int i = 0; i < mData.size(); i++) {
            RecommendBean item = mData.get(i);
            if (item.getVideo_id() != null && item.getVideo_id().equals(video.getVideo_id())) {
                item.setType(video.getType());
                item.setAttribute(video.getAttribute());
                // Partial update with the item as payload, at the data index shifted by the header
                // count.
                mVideoAdapter.notifyItemChanged(mVideoAdapter.getHeaderLayoutCount() + i, item);
                break;
            }
        }
    }

    private void getFollowUsers() {
        // Asks for the stored user's follow list with the "video" argument.
        User user = UserDBManager.getInstance().getUser();
        Api.getService(UserService.class).followUsers(user.getUser_id(), "video")
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<List<FollowUser>>() {
                    @Override
                    public void onSuccess(List<FollowUser> users) {
                        // The server list becomes both mUsers and the adapter's data, keeping them
                        // the same list.
                        mUsers = users;
                        mUserAdapter.setNewData(mUsers);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (User.isLogin()){
                            super.onFailure(e);
                        }
                    }
                });
    }

    @Override
    public void setCanRefresh(boolean canRefresh) {
        if (mPtrRecyclerView != null) {
            mPtrRecyclerView.setCanRefresh(canRefresh);
        }
    }

    private View getHeaderView() {
        View headerView = View.inflate(getActivity(), R.layout.follow_user_header, null);
        mFollowUser = (RecyclerView) headerView.findViewById(R.id.followUser);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mFollowUser.setLayoutManager(layoutManager);
        mUserAdapter = new FollowUserAdapter();
        mFollowUser.setAdapter(mUserAdapter);

        View userFooterView = View.inflate(getActivity(), R.layout.follow_user_add, null);
        userFooterView.setOnClickListener(v -> addFollowUser());
        // Adds the add-follow tile after the users at index 0, laid out horizontally to match the
        // strip.
        mUserAdapter.setFooterView(userFooterView, 0, 0);
        mFollowUser.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes every followed user's id, in strip order, together with the tapped
                // position so the opened screen starts on that user; the zero transition turns off
                // the switch animation.
                ArrayList<String> ids = new ArrayList<>();
                for (FollowUser user : mUsers) {
                    ids.add(user.getUser_id());
                }
                UserVideoActivity.start(getContext(), ids, position);
                getActivity().overridePendingTransition(0, 0);
            }
        });
        return headerView;
    }

    /**
     * On bus code 142 centres the given strip item, using the first visible child's width as the
     * item width; for a 1080 px strip, 200 px children and no left padding the offset is 440,
     * putting the item's centre at 540.
     */
    @Subscribe(code = 142)
    public void moveToPosition(Integer position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mFollowUser.getLayoutManager();
        int visibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        View view = layoutManager.findViewByPosition(visibleItemPosition);
        int childWidth = 0;
        if (view != null) {
            childWidth = view.getWidth();
        }
        int offset = mFollowUser.getWidth() / 2 - childWidth / 2 - mFollowUser.getPaddingLeft();
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    private SimpleClickListener getItemClickListener() {
        return new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position here is the mData index; the header count is added back only to look up
                // the row's anchor view.
                RecommendBean bean = mData.get(position);
                if (view.getId() == R.id.dropDown) {
                    View anchor = adapter.getViewByPosition(adapter.getHeaderLayoutCount() + position, R.id.anchor);
                    // The menu is anchored to the row's anchor view rather than the tapped
                    // drop-down.
                    showItemMenuDialog(anchor, bean);
                } else if (view.getId() == R.id.avatar || view.getId() == R.id.ll_info) {
                    //跳转到用户信息
                    UserInfoActivity.start(getContext(), bean.getUser_id());
                } else if (view.getId() == R.id.image) {
                    clickImage(bean);
                } else if (view.getId() == R.id.advert) {
                    clickAdvert(bean);
                }
            }
        };
    }

    private void clickAdvert(RecommendBean bean) {
        // Jump type "1" opens the detail page with the bean's url and title, "2" posts bus code
        // 137, and any other value does nothing.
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

    private void clickImage(RecommendBean bean) {
        // Converts the bean into a Video with ClassUtils.merge and starts playback with it.
        Video video = ClassUtils.merge(Video.class, bean);
        ActivityHelper.startVideoPlay(getActivity(), video);
    }

    private void showItemMenuDialog(View anchor, RecommendBean bean) {
        // Toggle items take both labels, both icons, both colours and the bean's current state;
        // their order fixes the positions below: 0 follow, 1 collect, 2 report.
        ListMenu.Item followItem = new ListMenu.Item("取消关注", "添加关注", R.drawable.icon_item_follow_nor, R.drawable.icon_item_follow_per, R.color.gray_999999, R.color.orange_dfb17b, bean.isIs_follow());
        ListMenu.Item collectItem = new ListMenu.Item("取消收藏", "加入收藏", R.drawable.icon_item_collect_nor, R.drawable.icon_item_collect_per, R.color.gray_999999, R.color.orange_dfb17b, bean.isIs_collect());
        ListMenu.Item reportItem = new ListMenu.Item("我要举报", R.drawable.icon_item_report_per, R.color.orange_dfb17b);

        List<ListMenu.Item> items = new ArrayList<>();
        items.add(followItem);
        items.add(collectItem);
        items.add(reportItem);

        ListMenu listMenu = new ListMenu(getActivity());
        listMenu.setOnItemClickListener(new ListMenu.OnItemClickListener() {
            @Override
            public void onItemClick(ListMenu.Item item, View view, int position) {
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

    private void follow(RecommendBean item) {
        String userId = item.getUser_id();
        boolean isFollow = item.isIs_follow();
        // Asks for the opposite follow state and stores the state the server returns; after an
        // unfollow, that author's rows and strip entry are removed. On failure nothing changes.
        PublicRequestHelper.followUser(userId, !isFollow, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                item.setIs_follow(aBoolean);
                if (!item.isIs_follow()) {
                    clearData(item.getUser_id());
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    private void collect(RecommendBean item) {
        String videoId = item.getVideo_id();
        boolean isCollect = item.isIs_collect();
        // Same toggle for collection; the toast reflects the newly returned state.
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

    private void report(String videoId) {
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        // MessageFormat fills {0} with the logged-in user id and {1} with the video id.
        String reportUrl = MessageFormat.format("https://report.example/report/{0}/{1}", userId, videoId);
        LogUtils.e("举报url地址->" + reportUrl);
        ReportActivity.start(getActivity(), "举报", reportUrl);
    }

    private void clearData(String userId) {
        // Removes only video rows by this author, through the iterator so the list can shrink
        // while it is walked.
        Iterator<RecommendBean> iterator = mData.iterator();
        while (iterator.hasNext()) {
            RecommendBean bean = iterator.next();
            if (bean.isVideo()) {
                if (userId.equals(bean.getUser_id())) {
                    iterator.remove();
                }
            }
        }
        for (FollowUser user : mUsers) {
            if (userId.equals(user.getUser_id())) {
                // Stops right after removing, so the for-each loop never goes on over the changed
                // list; only the first matching user is removed.
                mUsers.remove(user);
                break;
            }
        }
        mUserAdapter.notifyDataSetChanged();
        mVideoAdapter.notifyDataSetChanged();
    }

    private void addFollowUser() {
        // The search keyword comes from the parent HomeFragment when hosted there, otherwise it
        // stays empty.
        String key = "";
        Fragment fragment = getParentFragment();
        if (fragment instanceof HomeFragment) {
            key = ((HomeFragment) fragment).getKey();
        }
        SearchActivity.start(getActivity(), "user", key);
    }

    /**
     * Also runs on bus code 134; it asks for items newer than the newest shown video and reloads
     * the strip.
     */
    @Subscribe(code = 134)
    @Override
    public void onRefresh() {
        String id = findFirstVideoId();
        getFollowVideos(id, Direction.NEW);
        getFollowUsers();
    }

    @Override
    public void onLoadMore() {
        // Asks for items older than the oldest shown video.
        String id = findLastVideoId();
        getFollowVideos(id, Direction.OLD);
    }

    private String findFirstVideoId() {
        // Returns the first non-empty video id, skipping rows without one; an empty list or one
        // with no video ids yields "", the same anchor a first load uses.
        String video_id;
        for (int i = 0; i < mData.size(); i++) {
            RecommendBean bean = mData.get(i);
            video_id = bean.getVideo_id();
            if (!TextUtils.isEmpty(video_id)) {
                return video_id;
            }
        }
        video_id = "";
        return video_id;
    }

    private String findLastVideoId() {
        // Scans from the end for the last non-empty video id, with the same "" fallback.
        String video_id;
        for (int i = mData.size() - 1; i >= 0; i--) {
            RecommendBean bean = mData.get(i);
            video_id = bean.getVideo_id();
            if (!TextUtils.isEmpty(video_id)) {
                return video_id;
            }
        }
        video_id = "";
        return video_id;
    }

    @OnClick(R.id.btn_login)
    public void clickLogin() {
        LoginActivity.start(getActivity(), "login");
    }
}
