/*
 * Shows a paged list of contribution entries for the user whose id arrives in the "userId" extra,
 * and sends the signed-in user's id with each request. The base list activity drives paging by
 * calling requestApi with a page number. Each reply both records the total page count and yields
 * that page's entries for the adapter.
 */
package com.garvovex.tcmlive.project.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.ContributionDetailsBean;
import com.garvovex.tcmlive.project.adapter.ContributionDetailAdapter;
import com.garvovex.tcmlive.project.base.BaseListActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.title.ToolBarLayout;

import io.reactivex.Observable;

import java.util.List;

public class ContributionDetailActivity extends BaseListActivity<ContributionDetailsBean.Entity> {

    private String userId;

    @Override
    public void parseIntent(Intent intent) {
        // Null if the caller left out the extra; it is passed to the request unchanged.
        userId = intent.getStringExtra("userId");
    }


    @Override
    public void setupToolBarLayout(ToolBarLayout layout) {
        layout.setTitle("贡献明细");
        layout.setDefaultBackButton();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(0);
    }

    @Override
    public RecyclerView.OnItemTouchListener onItemTouchListener() {
        return null;
    }

    @Override
    public BaseQuickAdapter<ContributionDetailsBean.Entity, BaseViewHolder> getListAdapter() {
        return new ContributionDetailAdapter();
    }

    @Override
    public Observable<List<ContributionDetailsBean.Entity>> requestApi(String currNum) {
        // The page number arrives as a string and the page size is PAGE_SIZE converted to a
        // string, matching what HttpParams takes.
        return TCMLiveApiProvider.getInstance()
                .contributionDetails(HttpParams.contributionDetails(UserDBManager.getInstance().getUser().getUser_id(), userId, currNum, String.valueOf(PAGE_SIZE)))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc())
                .doOnNext(resp -> setTotalPage(resp.getTotal_pages()))
                .map(ContributionDetailsBean::getContributions);
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }
}
