/*
 * Shows one target user's videos as a two-column paged grid and opens the player when an item is
 * tapped. newInstance stores targetId in the arguments, parseIntent reads it back, initView builds
 * the grid and adapter, and initData fetches page curPage. The adapter's load-more callback calls
 * initData again, so curPage is the only paging state. It advances only after a successful
 * response.
 */
package com.garvovex.tcmlive.project.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.VideoBean;
import com.garvovex.tcmlive.net.model.VodsBean;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.adapter.RecommendationAdapter;
import com.garvovex.tcmlive.project.videoplay.ActivityHelper;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.CustomLoadMoreView;
import com.garvovex.tcmlive.widget.SpaceItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import java.util.Map;

public class VodListFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private static final String KEY_ARGUMENT_USER_ID = "targetId";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private String targetId;
    private RecommendationAdapter mAdapter;


    /**
     * Pages start at 1. A failed request leaves curPage unchanged, so the next load-more asks for
     * the same page again.
     */
    private int curPage = 1;

    public static VodListFragment newInstance(String targetId) {
        Bundle args = new Bundle();
        args.putString(KEY_ARGUMENT_USER_ID, targetId);
        VodListFragment fragment = new VodListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void parseIntent(Bundle intent) {
        targetId = intent.getString(KEY_ARGUMENT_USER_ID);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vods_layout;
    }

    @Override
    public void initView() {
        setUserVisibleHint(true);
        // The two-column grid has vertical scrolling turned off, so the list never scrolls on its
        // own.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.addOnItemTouchListener(getOnItemClickListener());

        mAdapter = new RecommendationAdapter();
        // The listener is this fragment, so every load-more request runs initData for the next
        // page.
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.disableLoadMoreIfNotFullPage();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // Each request sends the stored current user's id together with targetId, the inherited
        // PAGE_SIZE and the page number.
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        Map<String, Object> params = HttpParams.vods(userId, targetId, String.valueOf(curPage), String.valueOf(PAGE_SIZE));
        TCMLiveApiProvider.getInstance().vods(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<VodsBean>())
                .subscribe(new DefaultObserver<VodsBean>() {
                    @Override
                    public void onSuccess(VodsBean vodsBean) {
                        VodListFragment.this.curPage += 1;
                        // With a PAGE_SIZE of 20, a 13-item reply ends paging, while a 20-item
                        // reply leaves load-more open. If the last page holds exactly 20 items,
                        // one more request is needed to find out that nothing remains.
                        if (vodsBean.getVods().size() < PAGE_SIZE) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                        mAdapter.addData(vodsBean.getVods());
                    }
                });
    }

    private OnItemClickListener getOnItemClickListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes straight into the adapter's data, and the cast assumes
                // every item is a VideoBean.
                VideoBean item = (VideoBean) mAdapter.getData().get(position);
                ActivityHelper.startVideoPlay(getActivity(), item);
            }
        };
    }

    @Override
    public void onLoadMoreRequested() {
        initData();
    }
}
