/*
 * Lists the users someone follows, paged through BaseListActivity, for the signed-in user when the
 * "userId" extra is empty and for another user otherwise. Tapping a row opens that user's profile,
 * and a child click unfollows that user and drops the row, but only in one's own list. As in the
 * fans list, a bus event with code 138 sets a flag, the next onResume reloads from the first page,
 * and onPause clears the flag.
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
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.project.base.activity.BaseListActivity;
import com.garvovex.tcmlive.project.main.model.FollowUser;
import com.garvovex.tcmlive.project.main.model.MyFollowBean;
import com.garvovex.tcmlive.project.search.PublicRequestHelper;
import com.garvovex.tcmlive.project.user.model.FollowBean;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.ws.common.title.ToolBarLayout;

import gorden.rxbus2.Subscribe;

import io.reactivex.Observable;

import java.util.List;

/**
 * 我的关注
 */

public class FollowActivity extends BaseListActivity<FollowUser> {

    private String pageTitle;
    private String userId;
    /**
     * True only when the list belongs to the signed-in user, and it decides whether unfollowing is
     * allowed here.
     */
    private boolean isSelf;

    public static void start(Context context, String userId) {
        Intent starter = new Intent(context, FollowActivity.class);
        starter.putExtra("userId", userId);
        context.startActivity(starter);
    }

    // 是否关注状态改变, 改变需要刷新页面
    private boolean isFollowChange;

    @Override
    public void parseIntent(Intent intent) {
        userId = intent.getStringExtra("userId");
        if (TextUtils.isEmpty(userId)) {
            // 自己
            userId = UserDBManager.getInstance().getUser().getUser_id();
            pageTitle = "我的关注";
            isSelf = true;
        } else {
            // 其他人
            pageTitle = "TA的关注";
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
    public BaseQuickAdapter<FollowUser, BaseViewHolder> getListAdapter() {
        return new MyFollowAdapter();
    }

    @Override
    public Observable<List<FollowUser>> requestApi(LoadStatus status, String currNum) {
        // "all" is sent as given along with the user id, page currNum and PAGE_SIZE. The total
        // pages are recorded and follow_list is passed on to the adapter.
        return Api.getService(UserService.class)
                .followUsersAll(userId, "all",
                        currNum, String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<MyFollowBean>())
                .doOnNext(resp -> setTotalPage(resp.getTotal_pages()))
                .map(MyFollowBean::getFollow_list);
    }

    /**
     * Only the flag is set and the FollowBean is not read. Since onPause clears the flag, a
     * refresh happens only when the event arrives between onPause and the next onResume.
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

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public RecyclerView.OnItemTouchListener onItemTouchListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                FollowUser item = mAdapter.getData().get(position);
                UserInfoActivity.start(mContext, item.getUser_id());
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 取消关注 (only in one's own list: the buttons tell the list owner's follows)
                if (!isSelf) return;
                FollowUser item = mAdapter.getData().get(position);
                // This always sends false, so it asks to unfollow, and since the view id is not
                // checked any child view of the row triggers it.
                PublicRequestHelper.followUser(item.getUser_id(), false, new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean follow) {
                        // The row is removed by object only on success, and all rows are redrawn
                        // because later positions shift; on failure the list stays unchanged.
                        mAdapter.getData().remove(item);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                });
            }
        };
    }
}
