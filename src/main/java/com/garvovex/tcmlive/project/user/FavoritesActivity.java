/*
 * Shows the signed-in user's saved videos page by page, passing each page through
 * IGrouped.groupedByDay before it reaches the adapter. When more pages load, the rows already
 * shown go along as well. Tapping a row's content opens the player with a Video built from the
 * saved entry. The adapter's delete button sends putCollect and, on success, removes the entry
 * locally, groups the remaining rows again and redraws.
 */
package com.garvovex.tcmlive.project.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.adapter.FavoritesAdapter;
import com.garvovex.tcmlive.project.base.activity.BaseListActivity;
import com.garvovex.tcmlive.project.user.model.CollectBean;
import com.garvovex.tcmlive.project.user.model.IGrouped;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.ActivityHelper;
import com.garvovex.tcmlive.tools.RxUtils;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.title.ToolBarLayout;
import com.ws.common.utils.ClassUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 我的收藏
 */

public class FavoritesActivity extends BaseListActivity<CollectBean.Bean> {

    @Override
    public String getPageName() {
        return "我的收藏";
    }

    @Override
    public void setupToolBarLayout(ToolBarLayout toolbar) {
        toolbar.setDefaultBackButton();
        toolbar.setTitle("我的收藏");
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public BaseQuickAdapter<CollectBean.Bean, BaseViewHolder> getListAdapter() {
        FavoritesAdapter adapter = new FavoritesAdapter();
        adapter.setOnDeleteClickListener(new FavoritesAdapter.OnDeleteClickListener() {
            @Override
            public void onDelete(View view, int position) {
                // The row is looked up in the adapter's current data at the clicked position.
                CollectBean.Bean video = mAdapter.getData().get(position);
                deleteCollect(video);
            }
        });
        return adapter;
    }

    @Override
    public Observable<List<CollectBean.Bean>> requestApi(LoadStatus status, String currNum) {
        // Page currNum with PAGE_SIZE rows is requested, the envelope is unwrapped, and grouping
        // happens in doOnNext before map passes the videos list on.
        return Api.getService(UserService.class)
                .collect("collect", currNum, String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<CollectBean>())
                .doOnNext(new Consumer<CollectBean>() {

                    @Override
                    public void accept(CollectBean resp) throws Exception {
                        setTotalPage(resp.getTotal_pages());
                        // For a refresh null is passed, so only the new page is given to
                        // groupedByDay. With MORE the rows already in the adapter are passed along
                        // with it.
                        List<CollectBean.Bean> data = null;
                        if (status == LoadStatus.MORE) {
                            data = mAdapter.getData();
                        }
                        // This runs before map below, so the list handed to the adapter is the
                        // same list groupedByDay has just been given.
                        IGrouped.groupedByDay(resp.getVideos(), data);
                    }
                }).map(CollectBean::getVideos);
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public RecyclerView.OnItemTouchListener onItemTouchListener() {
        return new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (view.getId() == R.id.ll_content) {
                    // ClassUtils.merge builds a Video from the saved entry, and the player is
                    // opened with it; clicks on other child views are ignored.
                    Video video = ClassUtils.merge(Video.class, mAdapter.getData().get(i));
                    ActivityHelper.startVideoPlay(mContext, video);
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public int setEmptyIcon() {
        return R.drawable.icon_empty_collect;
    }

    @Override
    public String setEmptyContent() {
        return "暂无收藏~";
    }

    private void deleteCollect(final CollectBean.Bean video) {
        UserDBManager.getInstance().getUser().getUser_id();
        // Sends putCollect with the video's id. The chain is bound to the activity's lifecycle
        // through mLifecycle, so it is no longer observed once the activity goes away.
        Api.getService(UserService.class)
                .putCollect(video.getVideo_id())
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<Object>())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // The entry is removed by object, not by position. The whole remaining
                        // list is then grouped again with null as the earlier rows, and every row
                        // is redrawn because positions after the removed one shift.
                        mAdapter.getData().remove(video);
                        IGrouped.groupedByDay(mAdapter.getData(), null);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }
}
