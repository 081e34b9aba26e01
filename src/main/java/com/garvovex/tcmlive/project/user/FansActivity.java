/*
 * Lists the followers of a user, either the signed-in user or someone else, in pages loaded
 * through BaseListActivity. parseIntent falls back to the id stored by UserDBManager when the
 * extra is empty, and it picks the title. Tapping a row opens that follower's profile, tapping the
 * avatar previews it, and tapping the follow button flips the follow state through
 * PublicRequestHelper and updates the row in place. A bus event with code 138 marks follow state
 * as changed, and the next onResume then reloads from the first page.
 */
package com.garvovex.tcmlive.project.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.image.activity.ImagePreviewActivity;
import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.base.activity.BaseListActivity;
import com.garvovex.tcmlive.project.search.PublicRequestHelper;
import com.garvovex.tcmlive.project.user.adapter.MyFansAdapter;
import com.garvovex.tcmlive.project.user.model.FansBean;
import com.garvovex.tcmlive.project.user.model.FollowBean;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.garvovex.tcmlive.widget.LoadingButton;
import com.ws.common.title.ToolBarLayout;

import gorden.rxbus2.Subscribe;

import io.reactivex.Observable;

import java.util.List;

/**
 * 我的粉丝
 */

public class FansActivity extends BaseListActivity<User> {

    private String pageTitle;
    private String userId;
    /**
     * Set by the bus event and cleared in onPause, so only an event that arrives between onPause
     * and the next onResume causes a refresh. An event received while the screen is in front is
     * dropped at the next pause.
     */
    private boolean isFollowChange = false;// 是否关注状态改变, 改变需要刷新页面

    /**
     * @param userId 当为空时为自己, 否则为别人
     */
    public static void start(Context context, String userId) {
        Intent starter = new Intent(context, FansActivity.class);
        starter.putExtra("userId", userId);
        context.startActivity(starter);
    }

    @Override
    public void parseIntent(Intent intent) {
        userId = intent.getStringExtra("userId");
        // This is read on every call but used only when the extra is empty, and then it must be
        // non-null or getUser_id throws.
        User user = UserDBManager.getInstance().getUser();
        if (TextUtils.isEmpty(userId)) {
            // 自己
            userId = user.getUser_id();
            pageTitle = "我的粉丝";
        } else {
            // 其他人
            pageTitle = "TA的粉丝";
        }
    }

    @Override
    public String getPageName() {
        return pageTitle;
    }

    @Override
    public void setupToolBarLayout(ToolBarLayout toolbar) {
        toolbar.setTitle(pageTitle);
        toolbar.setDefaultBackButton();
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
    public BaseQuickAdapter<User, BaseViewHolder> getListAdapter() {
        return new MyFansAdapter();
    }

    @Override
    public Observable<List<User>> requestApi(LoadStatus status, String currNum) {
        // Uses the same paging chain as the other lists: page currNum with PAGE_SIZE rows, the
        // envelope unwrapped, the total pages recorded and the fans list passed on.
        return Api.getService(UserService.class)
                .myFansList(userId, currNum, String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<FansBean>())
                .doOnNext(fansBean -> setTotalPage(fansBean.getTotal_pages()))
                .map(FansBean::getFans);
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public RecyclerView.OnItemTouchListener onItemTouchListener() {
        return new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data directly, so it has to match the row as
                // shown.
                User user = mAdapter.getData().get(position);
                UserInfoActivity.start(mContext, user.getUser_id());
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                User user = mAdapter.getData().get(position);
                // Child clicks are told apart by view id, and other child views do nothing.
                if (view.getId() == R.id.iv_avatar) {
                    // 查看大图
                    ImagePreviewActivity.start(mContext, user.getAvatar());
                } else if (view.getId() == R.id.tv_follow) {
                    // 关注
                    follow(user, (LoadingButton) view);
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        };
    }

    /**
     * Handles bus events with code 138 that carry a FollowBean; the bean itself is not read and
     * only the flag is set.
     */
    @Subscribe(code = 138)
    public void followChange(FollowBean bean) {
        isFollowChange = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 刷新数据
        if (isFollowChange) requestData(LoadStatus.REFRESH);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFollowChange = false;
    }

    private void follow(User user, LoadingButton view) {
        // The request asks for the opposite of the row's current state, so a followed user is
        // unfollowed and the other way round.
        boolean isFollow = user.isIs_follow();
        String userId = user.getUser_id();
        // 请求更新关注状态
        view.start();
        PublicRequestHelper.followUser(userId, !isFollow, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean isFollow) {
                // The value passed to onSuccess, which shadows the local isFollow, is stored on
                // the row and sets both the label and the selected state.
                user.setIs_follow(isFollow);
                if (isFollow) {
                    view.setText("已关注");
                } else {
                    view.setText("关注");
                }
                view.setSelected(isFollow);
                view.stop();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure only the loading ends, and the row's state and label stay as they
                // were.
                view.stop();
            }
        });
    }
}
