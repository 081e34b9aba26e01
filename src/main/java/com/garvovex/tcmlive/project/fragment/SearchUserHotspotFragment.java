/*
 * Shows recommended users above the user search by overriding the hooks of
 * BaseSearchHotspotFragment. setupContentView builds a vertical list with a divider and a
 * UserListAdapter; obtainHotspotRequestApi supplies the lifecycle-bound request, and
 * obtainHotspotSuccess replaces the list with the returned users. setHotText relabels the section
 * header, and the history hooks enable a user search history under type 2 with at most 5 records.
 * Tapping a user opens that user's detail screen by user id.
 */
package com.garvovex.tcmlive.project.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.activity.TargetDetailsActivity;
import com.garvovex.tcmlive.project.adapter.UserListAdapter;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;

import java.util.List;

public class SearchUserHotspotFragment extends BaseSearchHotspotFragment<List<User>> {
    private UserListAdapter mAdapter;

    @Override
    public void setupContentView(ViewGroup parent) {
        // View.inflate attaches the layout to parent, which is why the RecyclerView is looked up
        // on parent rather than on a returned view.
        View.inflate(getActivity(), R.layout.search_recommend_user_layout, parent);
        RecyclerView recyclerView = (RecyclerView) parent.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(0));
        // The listener is added before mAdapter is assigned; it only reads mAdapter when a row is
        // tapped, by which point the adapter is set.
        recyclerView.addOnItemTouchListener(getItemClickListener());
        mAdapter = new UserListAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public int historyRecordType() {
        // Keeps this history separate from the keyword history, which uses type 1.
        return 2;
    }

    @Override
    public boolean needHistoryRecord() {
        return true;
    }

    @Override
    public int maxHistoryRecordCount() {
        return 5;
    }

    @Override
    public Observable<List<User>> obtainHotspotRequestApi() {
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        // Scheduling from RxUtils, lifecycle binding, then BaseRespFunc unwrapping into the user
        // list.
        return TCMLiveApiProvider.getInstance().userRecommendation(HttpParams.userRecommendation(userId))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<List<User>>());
    }

    @Override
    public void setHotText(TextView tv) {
        // Overrides the header label with this section's title.
        tv.setText("推荐关注");
    }

    @Override
    public void obtainHotspotSuccess(List<User> userBeen) {
        // setNewData replaces rather than appends, so each load shows only the latest
        // recommendations.
        mAdapter.setNewData(userBeen);
    }

    private OnItemClickListener getItemClickListener() {
        return new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the current recommendation list held by mAdapter.
                User item = mAdapter.getData().get(position);
                TargetDetailsActivity.start(getActivity(),item.getUser_id());
            }
        };
    }
}
