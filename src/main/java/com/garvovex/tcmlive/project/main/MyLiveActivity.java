/*
 * Lists the signed-in user's videos through BaseListActivity, which calls requestApi with a page
 * cursor and shows the empty text and icon when nothing comes back. Each request also records the
 * server's total page count for the base class's paging. Tapping a row plays the video unless it
 * is still being processed. The toolbar's right button runs the anchor check. Its answer opens the
 * live setup, opens the application form empty or with the submitted data, or shows a refusal
 * message.
 */
package com.garvovex.tcmlive.project.main;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.net.model.VerifyAnchorBean;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.base.activity.BaseListActivity;
import com.garvovex.tcmlive.project.livestream.AuthenticationActivity;
import com.garvovex.tcmlive.project.livestream.activity.StartLiveActivity;
import com.garvovex.tcmlive.project.main.model.VideoListBean;
import com.garvovex.tcmlive.project.user.UserVideosAdapter;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.ActivityHelper;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.title.ToolBarLayout;
import com.ws.common.utils.ClassUtils;
import com.ws.common.utils.ToastUtils;

import io.reactivex.Observable;

import java.util.List;

/**
 * 我的直播: the user's own lives and replays, and the way to go live. Starting a live first asks
 * whether the user is an anchor; otherwise the real-name application is opened (empty, or
 * read-only while it is under review).
 */
public class MyLiveActivity extends BaseListActivity<Video> implements ToolBarLayout.OnActionListener {

    @Override
    public String getPageName() {
        return "我的直播";
    }

    @Override
    public void setupToolBarLayout(ToolBarLayout toolbar) {
        toolbar.setTitle("我的直播");
        toolbar.setDefaultBackButton();
        // The id given here is the one onActionClick matches, so the two must stay the same.
        toolbar.addRightTextButton(getString(R.string.start_live), R.id.start_live);
        toolbar.setOnActionListener(this);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration();
    }

    @Override
    public BaseQuickAdapter<Video, BaseViewHolder> getListAdapter() {
        return new UserVideosAdapter();
    }

    /**
     * The "user" list of the signed-in user: the own videos, newest first.
     */
    @Override
    public Observable<List<Video>> requestApi(LoadStatus status, String currNum) {
        // The user id comes from the locally stored user, so this page expects someone to be
        // signed in.
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        // Switches schedulers, unwraps the base response, stores total_pages as a side effect,
        // then hands only the video list to the base class; currNum is passed through as given and
        // PAGE_SIZE comes from the base class.
        return Api.getService(UserService.class)
                .userVideos("user", userId, currNum, String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .doOnNext(resp -> setTotalPage(resp.getTotal_pages()))
                .map(VideoListBean::getVideo);
    }

    @Override
    public boolean hasLoadMore() {
        // Always true; whether another page is actually fetched is left to the base class and the
        // recorded total page count.
        return true;
    }

    @Override
    public String setEmptyContent() {
        return "还没有直播视频，快去直播吧";
    }

    @Override
    public int setEmptyIcon() {
        return R.drawable.icon_video_empty;
    }

    @Override
    public RecyclerView.OnItemTouchListener onItemTouchListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped row from mAdapter by position rather than from the adapter
                // argument.
                Video item = mAdapter.getData().get(position);
                // Type "2" is a replay still being processed.
                if ("2".equals(item.getType())) {
                    ToastUtils.showShort("视频正在处理中,暂时无法观看");
                } else {
                    ActivityHelper.startVideoPlay(mContext, ClassUtils.merge(Video.class, item));
                }
            }
        };
    }

    @Override
    public void onActionClick(View view) {
        // Only the start-live button is handled here.
        if (view.getId() == R.id.start_live) {
            verifyAnchor();
        }
    }

    /**
     * An anchor goes on to start a live. Otherwise the application status decides: 1 none yet
     * (empty form), 2 under review (the submitted form, read-only), 3 refused.
     */
    private void verifyAnchor() {
        Api.getService(UserService.class)
                .verifyAnchor()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<VerifyAnchorBean>() {
                    @Override
                    public void onSuccess(VerifyAnchorBean resp) {
                        // Being an anchor is checked before the status, so an anchor never reaches
                        // the switch, whatever its status.
                        if (resp.is_anchor()) {
                            startActivity(new Intent(mContext, StartLiveActivity.class));
                            return;
                        }
                        switch (resp.getAnchorStatus()) {
                            case 1://未认证过
                                startActivity(new Intent(mContext, AuthenticationActivity.class));
                                break;
                            case 2://审核中
                                // The submitted application from the response travels to the form
                                // under the "data" extra.
                                Intent intent = new Intent(mContext, AuthenticationActivity.class);
                                intent.putExtra("data", resp.getInfo());
                                startActivity(intent);
                                break;
                            case 3://不通过
                                ToastUtils.showShort("实名认证未通过");
                                break;
                            // Any other status does nothing: no screen opens and no message shows.
                            default:
                                break;
                        }
                    }
                });
    }
}
