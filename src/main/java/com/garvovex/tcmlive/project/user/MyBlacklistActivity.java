/*
 * Lists blacklisted users page by page on top of BaseListActivity, which drives the list, paging
 * and empty state through the hooks overridden here. requestApi fetches one page from the
 * blacklist endpoint, records the total page count, and passes on only the user list. Tapping a
 * row opens that user's profile. Tapping the row's button calls putShield and, on success, removes
 * the user from the list locally.
 */
package com.garvovex.tcmlive.project.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.base.activity.BaseListActivity;
import com.garvovex.tcmlive.project.user.model.BlacklistBean;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.ws.common.title.ToolBarLayout;

import io.reactivex.Observable;

import java.util.List;

public class MyBlacklistActivity extends BaseListActivity<BlacklistBean.User> {

    @Override
    public String getPageName() {
        return "我的黑名单";
    }

    @Override
    public void setupToolBarLayout(ToolBarLayout toolbar) {
        toolbar.setDefaultBackButton();
        toolbar.setTitle("我的黑名单");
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
    public BaseQuickAdapter<BlacklistBean.User, BaseViewHolder> getListAdapter() {
        return new MyBlacklistAdapter();
    }

    @Override
    public Observable<List<BlacklistBean.User>> requestApi(LoadStatus status, String currNum) {
        return Api.getService(UserService.class)
                .blacklist(currNum, String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<BlacklistBean>())
                .doOnNext(resp -> setTotalPage(resp.getTotal_pages()))
                .map(BlacklistBean::getUsers);
    }

    @Override
    public boolean hasLoadMore() {
        // Load-more is always enabled here; this method does not decide whether another page
        // exists.
        return true;
    }

    @Override
    public String setEmptyContent() {
        return "暂无黑名单用户~";
    }

    @Override
    public int setEmptyIcon() {
        return R.drawable.icon_empty_blacklist;
    }

    @Override
    public RecyclerView.OnItemTouchListener onItemTouchListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                BlacklistBean.User user = mAdapter.getData().get(position);
                UserInfoActivity.start(mContext, user.getUser_id());
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 取消拉黑
                BlacklistBean.User user = mAdapter.getData().get(position);
                Api.getService(UserService.class)
                        .putShield(user.getUser_id())
                        .compose(RxUtils.rxSchedulerHelper())
                        .flatMap(new BaseRespFunc<>())
                        .subscribe(new DefaultObserver<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                // The row is removed by object once the request returns, not by
                                // the position captured at click time, and the whole list is then
                                // redrawn.
                                mAdapter.getData().remove(user);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
            }
        };
    }
}
