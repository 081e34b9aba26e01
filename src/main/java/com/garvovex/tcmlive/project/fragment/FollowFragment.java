/*
 * Shows a paged, vertical list of videos from accounts the current user follows, built on
 * BaseListFragment. The overridden hooks supply the layout, layout manager, row spacing, adapter
 * and the request for one page. requestApi fetches a page for the stored user, saves the total
 * page count through setTotalPage and emits only the videos. Taps on an item's avatar or image
 * open the author's page or the player, and the toolbar's left button opens user search. An rxbus2
 * event with code 8071 scrolls the list to the top, and a guide image is shown on the first visit.
 */
package com.garvovex.tcmlive.project.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.FollowListBean;
import com.garvovex.tcmlive.net.model.VideoBean;
import com.garvovex.tcmlive.project.activity.SearchUserActivity;
import com.garvovex.tcmlive.project.activity.TargetDetailsActivity;
import com.garvovex.tcmlive.project.adapter.VideoListAdapter;
import com.garvovex.tcmlive.project.videoplay.ActivityHelper;
import com.garvovex.tcmlive.tools.Preferences;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.SpaceItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.title.ToolBarLayout;

import gorden.rxbus2.Subscribe;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * 关注视频列表。
 */

public class FollowFragment extends BaseListFragment<VideoBean> implements ToolBarLayout.OnActionListener {

    @BindView(R.id.toolBarLayout)
    ToolBarLayout mToolBarLayout;
    @BindView(R.id.iv_ok)
    ImageView mIvOk;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_follow;
    }

    @Override
    public void initView() {
        super.initView();
        //第一次进入关注，显示引导图
        mIvOk.setVisibility(Preferences.isFirstEnterFollow() ? View.VISIBLE : View.GONE);
        mIvOk.setOnClickListener(v-> mIvOk.setVisibility(View.GONE));
        // The flag is cleared right after it is read, so the guide image shows only the first time
        // this view is set up; tapping it hides it for the current visit.
        Preferences.setFirstEnterFollow(false);

        // Registers the button under id home_follow, the id that onActionClick matches to open
        // user search.
        mToolBarLayout.addLeftImageButton(R.drawable.icon_home_follow, R.id.home_follow);
        mToolBarLayout.setOnActionListener(this);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration(10);
        return itemDecoration;
    }

    @Override
    public BaseQuickAdapter<VideoBean, BaseViewHolder> getListAdapter() {
        return new VideoListAdapter();
    }

    /**
     * Builds the query from the stored user's id, the requested page and PAGE_SIZE. The chain sets
     * threading, ties the request to the fragment's lifecycle and unwraps the response through
     * BaseRespFunc. It saves total_pages as a side effect before mapping to the follows list, so
     * the page count is set before the videos are emitted.
     */
    @Override
    public Observable<List<VideoBean>> requestApi(String currNum) {
        // Precondition: a user must be stored locally, because getUser()'s result is dereferenced
        // without a check.
        String userId  = UserDBManager.getInstance().getUser().getUser_id();
        Map<String, Object> map = HttpParams.follows(userId,currNum,String.valueOf(PAGE_SIZE));
        return TCMLiveApiProvider.getInstance()
                .follows(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .doOnNext(followListBean -> setTotalPage(followListBean.getTotal_pages()))
                .map(FollowListBean::getFollows);
    }

    /**
     * Load-more is enabled unconditionally for this list.
     */
    @Override
    public boolean hasLoadMore() {
        return true;
    }

    /**
     * Runs when an rxbus2 event with code 8071 is posted, and jumps to the first row without
     * smooth scrolling.
     */
    @Subscribe(code = 8071)
    public void moveToTop(){
        getRecyclerView().scrollToPosition(0);
    }

    @Override
    public String setEmptyContent() {
        return "还没有视频哦，点击左上角去添加一些关注吧";
    }

    /**
     * Only child-view clicks act; whole-item clicks and long presses are left empty.
     */
    @Override
    public RecyclerView.OnItemTouchListener setOnItemTouchListener() {
        return new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data list, and any child id other than the
                // two below falls through with no action.
                VideoBean item = mAdapter.getData().get(position);
                switch (view.getId()){
                    case R.id.iv_avatar:
                        // Opens the detail page of the user attached to this video, by that user's
                        // id.
                        TargetDetailsActivity.start(getActivity(),item.getUser().getUser_id());
                        break;
                    case R.id.iv_image:
                        ActivityHelper.startVideoPlay(getActivity(),item);
                        break;
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        };
    }

    /**
     * Only the home_follow button added in initView is handled, and it opens SearchUserActivity.
     */
    @Override
    public void onActionClick(View view) {
        switch (view.getId()){
            case R.id.home_follow:
                startActivity(new Intent(getActivity(),SearchUserActivity.class));
                break;
        }
    }
}
