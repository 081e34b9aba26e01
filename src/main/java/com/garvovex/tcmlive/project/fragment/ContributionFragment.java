/*
 * Shows a paged list of users who sent gifts to the logged-in user, using the shared list fragment
 * for paging, the empty state and item clicks. requestApi builds a request for one page of
 * PAGE_SIZE items for the current user. It records the total page count and passes on only the
 * contribution list. Tapping a row opens ContributionDetailActivity with that row's user id.
 */
package com.garvovex.tcmlive.project.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.ContributionBean;
import com.garvovex.tcmlive.project.activity.ContributionDetailActivity;
import com.garvovex.tcmlive.project.adapter.ContributionAdapter;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class ContributionFragment extends BaseListFragment<ContributionBean.Entity> {
    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(0);
    }

    @Override
    public BaseQuickAdapter<ContributionBean.Entity, BaseViewHolder> getListAdapter() {
        return new ContributionAdapter();
    }

    @Override
    public Observable<List<ContributionBean.Entity>> requestApi(String currNum) {
        // In order, the chain applies the RxUtils scheduler transformer and binds to the fragment
        // lifecycle so the stream ends with the fragment. It then unwraps the response with
        // BaseRespFunc, stores total pages for paging, and maps to just the contributions list.
        return TCMLiveApiProvider.getInstance()
                .contribution(HttpParams.contribution(UserDBManager.getInstance().getUser().getUser_id(), currNum, String.valueOf(PAGE_SIZE)))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc())
                .doOnNext(resp -> setTotalPage(resp.getTotal_pages()))
                .map((Function<ContributionBean, List<ContributionBean.Entity>>) ContributionBean::getContributions);

    }

    @Override
    public String setEmptyContent() {
        // Shown by the base list when the first page comes back empty.
        return "还没有人给你送礼物哦";
    }

    @Override
    public boolean hasLoadMore() {
        // Enables requests for further pages beyond the first.
        return true;
    }

    @Override
    public RecyclerView.OnItemTouchListener setOnItemTouchListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mAdapter's current data; the row's user id travels as the
                // userId extra.
                ContributionBean.Entity item = mAdapter.getData().get(position);
                Intent intent = new Intent(getActivity(), ContributionDetailActivity.class);
                intent.putExtra("userId", item.getUser_id());
                startActivity(intent);
            }
        };
    }
}
