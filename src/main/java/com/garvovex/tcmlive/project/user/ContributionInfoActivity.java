/*
 * Shows a paged list of contribution records for the user whose id arrives in the "userId" extra,
 * by filling in BaseListActivity's hooks for layout, divider, adapter, empty state and the request
 * for each page. parseIntent stores the id and requestApi sends it with every page, so the extra
 * has to be read before any request is made.
 */
package com.garvovex.tcmlive.project.user;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.project.base.activity.BaseListActivity;
import com.garvovex.tcmlive.project.user.adapter.ContributionInfoAdapter;
import com.garvovex.tcmlive.project.user.model.ContributionInfoBean;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.ws.common.title.ToolBarLayout;

import io.reactivex.Observable;

import java.util.List;

/**
 * 贡献明细
 */

public class ContributionInfoActivity extends BaseListActivity<ContributionInfoBean.Item> {

    /**
     * Taken from the intent extra as is, with no fallback, so a missing extra sends a null id with
     * each request.
     */
    private String userId;

    @Override
    public String getPageName() {
        return "贡献明细";
    }

    @Override
    public void parseIntent(Intent intent) {
        userId = intent.getStringExtra("userId");
    }

    @Override
    public void setupToolBarLayout(ToolBarLayout toolbar) {
        toolbar.setTitle("贡献明细");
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
    public BaseQuickAdapter<ContributionInfoBean.Item, BaseViewHolder> getListAdapter() {
        return new ContributionInfoAdapter();
    }

    @Override
    public Observable<List<ContributionInfoBean.Item>> requestApi(LoadStatus status, String currNum) {
        // Asks for page currNum with PAGE_SIZE rows and moves the work onto the right threads with
        // RxUtils. BaseRespFunc then unwraps the response envelope, and the total page count is
        // recorded for paging. Only the detail list is passed on to the adapter.
        return Api.getService(UserService.class)
                .contributionInfo(userId, currNum, String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<ContributionInfoBean>())
                .doOnNext(resp -> setTotalPage(resp.getTotal_pages()))
                .map(ContributionInfoBean::getDetail);
    }

    @Override
    public String setEmptyContent() {
        return "暂无贡献~";
    }

    @Override
    public int setEmptyIcon() {
        return R.drawable.icon_empty_contribute;
    }

    /**
     * Paging is turned on; it goes together with the total page count that requestApi records for
     * every page.
     */
    @Override
    public boolean hasLoadMore() {
        return true;
    }

    /**
     * Returning null means taps on rows are not handled on this list.
     */
    @Override
    public RecyclerView.OnItemTouchListener onItemTouchListener() {
        return null;
    }
}
