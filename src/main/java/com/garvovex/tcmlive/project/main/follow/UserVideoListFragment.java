/*
 * Lists one author's videos, fetched page by page, with the paging state kept in currentPage and
 * the rows in the mData list the adapter shows. requestData handles both the first load (LOADING),
 * which has a full-view loading and error state, and the appends triggered by scrolling (MORE). It
 * ends load-more once the last page arrives. Clicks on a row's child views open the player or the
 * author's profile, or open a pop-up menu that toggles collect status or opens a report page for
 * the video.
 */
package com.garvovex.tcmlive.project.main.follow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.base.fragment.BaseFragment;
import com.garvovex.tcmlive.project.main.ListMenu;
import com.garvovex.tcmlive.project.main.ReportActivity;
import com.garvovex.tcmlive.project.main.model.VideoListBean;
import com.garvovex.tcmlive.project.search.PublicRequestHelper;
import com.garvovex.tcmlive.project.user.UserInfoActivity;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.ActivityHelper;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.garvovex.tcmlive.widget.NetworkStateView;
import com.ws.common.utils.ClassUtils;
import com.ws.common.utils.LogUtils;
import com.ws.common.utils.ToastUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 跟随者 点进去的视频列表
 *
 */
public class UserVideoListFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private VideoListAdapter mAdapter;
    private NetworkStateView mNetworkStateView;
    /**
     * Holds the 1-based index of the last page requested. MORE advances it before the call is
     * made.
     */
    private int currentPage;
    /**
     * The adapter is built on this same list, so clearing it, refilling it and then notifying the
     * adapter updates the rows.
     */
    private List<Video> mData = new ArrayList<>();
    private String userId;

    public static Fragment newInstance(String userId) {
        UserVideoListFragment fragment = new UserVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void parseIntent(Bundle bundle) {
        // Reads the key written by newInstance. If the key is absent, userId stays null and is
        // sent to the request as it is.
        userId = bundle.getString("userId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_video_list;
    }

    @Override
    public void initView() {
        // The state view is built around the list and is later switched among its loading, error
        // and content states.
        mNetworkStateView = new NetworkStateView(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration());
        // Row clicks arrive through this touch listener, which depends on the child ids the
        // adapter registers in convert.
        mRecyclerView.addOnItemTouchListener(getOnItemClickListener());
        mAdapter = new VideoListAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        // Binding lets the adapter find row views later, which the getViewByPosition call in the
        // click handler needs.
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Scrolling to the end of the list sends MORE requests that append to this same list.
        mAdapter.setOnLoadMoreListener(() -> requestData(LoadStatus.MORE), mRecyclerView);
    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData(final LoadStatus status) {
        if (status == LoadStatus.MORE) {
            // The page is bumped before the call and rolled back on failure, so a retry asks for
            // the same page.
            currentPage++;
        } else {
            // Any status other than MORE restarts from page 1.
            currentPage = 1;
        }
        // Only the first load shows the full loading view. MORE relies on the adapter's load-more
        // footer instead.
        if (status == LoadStatus.LOADING) {
            mNetworkStateView.showLoadingView();
        }
        // The page number and PAGE_SIZE are sent as strings. The response is put on the schedulers
        // chosen by RxUtils and passes through BaseRespFunc before it reaches the observer.
        Api.getService(UserService.class)
                .userVideos("user", userId, String.valueOf(currentPage), String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<VideoListBean>())
                .subscribe(new DefaultObserver<VideoListBean>() {
                    @Override
                    public void onSuccess(VideoListBean resp) {
                        for (Video bean : resp.getVideo()) {
                            // Every video is marked followed, since this list shows videos of a
                            // followed author.
                            bean.setIs_follow(true);
                        }
                        // LOADING replaces the whole list. MORE appends through addData, which
                        // also notifies the adapter. Any other status changes only the load-more
                        // state below.
                        if (status == LoadStatus.LOADING) {
                            mData.clear();
                            mData.addAll(resp.getVideo());
                            mAdapter.notifyDataSetChanged();
                            mNetworkStateView.showContentView();
                        } else if (status == LoadStatus.MORE) {
                            mAdapter.addData(resp.getVideo());
                        }
                        // Load-more ends once the page just fetched reaches the server's page
                        // count. With total_pages 3, the response for page 3 gives 3 >= 3 and
                        // stops. With 0 total pages it stops after the first page.
                        if (currentPage >= resp.getTotal_pages()) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // If the first load fails, the error view replaces the list. If an append
                        // fails, the page counter is rolled back and the footer switches to its
                        // failed state so the user can try again.
                        if (status == LoadStatus.LOADING) {
                            mNetworkStateView.showErrorView();
                        } else if (status == LoadStatus.MORE) {
                            currentPage--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });

    }

    /**
     * Only clicks on a row's child views are handled. Plain taps and long presses on a row do
     * nothing.
     */
    private SimpleClickListener getOnItemClickListener() {
        return new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the data list rather than the adapter, so it can read
                // mAdapter.getData() directly.
                Video item = mAdapter.getData().get(position);
                if (view.getId() == R.id.image) {
                    // The player is given what ClassUtils.merge returns for the row's item.
                    Video bean = ClassUtils.merge(Video.class, item);
                    ActivityHelper.startVideoPlay(getActivity(), bean);
                } else if (view.getId() == R.id.avatar || view.getId() == R.id.ll_info) {
                    UserInfoActivity.start(getActivity(), item.getUser_id());
                } else if (view.getId() == R.id.dropDown) {
                    // getViewByPosition counts header rows, so the header count is added: with one
                    // header, data row 2 is adapter row 3. The anchor view sets where the pop-up
                    // menu appears.
                    View anchor = adapter.getViewByPosition(adapter.getHeaderLayoutCount() + position, R.id.anchor);
                    showListMenuDialog(item, anchor);
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        };
    }

    private void showListMenuDialog(Video bean, View anchor) {
        ListMenu menu = new ListMenu(getActivity());
        // The collect entry carries two labels, two icons and two colors, along with the item's
        // current collect flag.
        ListMenu.Item collectItem = new ListMenu.Item("取消收藏", "加入收藏",
                R.drawable.icon_item_collect_nor,
                R.drawable.icon_item_collect_per,
                R.color.gray_999999,
                R.color.orange_dfb17b,
                bean.isIs_collect());

        ListMenu.Item reportItem = new ListMenu.Item("我要举报", R.drawable.icon_item_report_per, R.color.orange_dfb17b);
        List<ListMenu.Item> items = new ArrayList<>();
        items.add(collectItem);
        items.add(reportItem);
        menu.setOnItemClickListener(new ListMenu.OnItemClickListener() {
            @Override
            public void onItemClick(ListMenu.Item item, View view, int position) {
                // Positions follow the order in which the items were added: 0 is collect and 1 is
                // report.
                switch (position) {
                    case 0:
                        collect(bean);
                        break;
                    case 1:
                        report(bean.getVideo_id());
                        break;
                }
            }
        }).show(anchor, items);
    }

    private void collect(final Video item) {
        String videoId = item.getVideo_id();
        boolean isCollect = item.isIs_collect();
        // Asks for the opposite of the current flag. The item's flag changes only after the
        // request succeeds, and then to the value returned. A failure leaves the flag unchanged.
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
        // This local userId is the signed-in user read from the database, not the author stored in
        // the field it shadows. The report URL embeds it together with the video id.
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        String reportUrl = MessageFormat.format("https://report.example/report/{0}/{1}", userId, videoId);
        LogUtils.e("举报url地址->" + reportUrl);
        ReportActivity.start(getActivity(), "举报", reportUrl);
    }

}
