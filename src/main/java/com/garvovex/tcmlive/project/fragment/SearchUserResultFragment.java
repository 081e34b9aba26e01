/*
 * Shows the user results of a keyword search as a vertical list by supplying layout manager,
 * divider, adapter, request and empty text to BaseSearchResultFragment. requestApi sends the
 * keyword, page number and PAGE_SIZE, records the total page count, then emits only the users.
 * Tapping a row opens that user's detail screen by user id.
 */
package com.garvovex.tcmlive.project.fragment;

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
import com.garvovex.tcmlive.net.model.SearchUserBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.activity.TargetDetailsActivity;
import com.garvovex.tcmlive.project.adapter.UserListAdapter;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;

import java.util.List;

public class SearchUserResultFragment extends BaseSearchResultFragment<User> {

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        return linearLayoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(0);
    }

    @Override
    public BaseQuickAdapter<User, BaseViewHolder> getListAdapter() {
        // Returns a new adapter each call without keeping it; clicks read the inherited mAdapter.
        return new UserListAdapter();
    }

    @Override
    public Observable<List<User>> requestApi(String currNum) {
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        // Same pipeline as the video search, except the lifecycle binding comes before
        // BaseRespFunc; doOnNext stores total_pages before map extracts the user list.
        return TCMLiveApiProvider.getInstance().userSearch(HttpParams.userSearch(userId, getKeyword(), currNum, String.valueOf(PAGE_SIZE)))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<SearchUserBean>())
                .doOnNext((resp -> setTotalPage(resp.getTotal_pages())))
                .map(SearchUserBean::getUsers);
    }

    @Override
    public boolean hasLoadMore() {
        // Enables paging, which relies on the total page count set in requestApi.
        return true;
    }

    @Override
    public String setEmptyContent() {
        // Empty-state text shown when a search returns no users.
        return "没有搜索到相关的用户";
    }

    @Override
    public RecyclerView.OnItemTouchListener setOnItemTouchListener() {
        return new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the inherited mAdapter's data; the selected user's id is what
                // the detail screen receives.
                User item = mAdapter.getData().get(position);

                TargetDetailsActivity.start(getActivity(),item.getUser_id());
            }
        };
    }
}
