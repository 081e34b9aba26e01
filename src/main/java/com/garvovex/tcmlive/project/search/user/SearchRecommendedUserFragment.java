/*
 * Shows a pull-to-refresh list of users the server recommends, each with a follow button, plus an
 * entry to the contacts matching screen. initView wires the list and the refresh handler, and each
 * pull simply reruns initData, which replaces the whole list with the server response. Follow
 * toggles go through PublicRequestHelper and update both the button and the row's User. The
 * contacts entry opens ContactsFriendActivity only after the read-contacts permission is granted.
 */
package com.garvovex.tcmlive.project.search.user;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.SearchService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.base.fragment.BaseFragment;
import com.garvovex.tcmlive.project.search.PublicRequestHelper;
import com.garvovex.tcmlive.project.user.UserInfoActivity;
import com.garvovex.tcmlive.tools.PermissionManager;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.garvovex.tcmlive.widget.LoadingButton;
import com.garvovex.tcmlive.widget.ptr.LoadingHeader;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class SearchRecommendedUserFragment extends BaseFragment {

    @BindView(R.id.userList)
    RecyclerView mUserList;

    @BindView(R.id.ptrFrameLayout)
    PtrFrameLayout mPtrFrameLayout;

    private SearchUserAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_recommend_user;
    }

    @Override
    public void initView() {
        setUserVisibleHint(true);
        mUserList.setLayoutManager(getLayoutManager());
        mUserList.addItemDecoration(new DividerItemDecoration());
        mUserList.addOnItemTouchListener(getItemClickListener());
        mAdapter = new SearchUserAdapter();
        mUserList.setAdapter(mAdapter);

        // A pull starts only when PtrDefaultHandler finds the content already at its top, and it
        // begins a full reload through initData.
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
            }
        });
        mPtrFrameLayout.setHeaderView(new LoadingHeader(getActivity()));
    }

    @Override
    public void initData() {
        // Both success and failure call refreshComplete, so the pull header retracts whichever way
        // the request ends. The chain is bound to the fragment through mLifecycle.
        Api.getService(SearchService.class).recommendUser()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc())
                .subscribe(new DefaultObserver<List<User>>() {

                    @Override
                    public void onSuccess(List<User> resp) {
                        // setNewData swaps the list wholesale, dropping any follow changes made
                        // locally since the last load.
                        mAdapter.setNewData(resp);
                        mPtrFrameLayout.refreshComplete();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        mPtrFrameLayout.refreshComplete();
                    }
                });
    }

    /**
     * Vertical scrolling is off, so the list lays out every row itself instead of scrolling on its
     * own.
     */
    private LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
    }

    private SimpleClickListener getItemClickListener() {
        return new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<User> users = mAdapter.getData();
                User user = users.get(position);
                UserInfoActivity.start(getActivity(), user.getUser_id());
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<User> users = mAdapter.getData();
                final User user = users.get(position);
                final LoadingButton loadingButton = (LoadingButton) view;
                loadingButton.start();

                boolean isFollow = user.isIs_follow();

                // The request asks for the inverse of the current state, and the server's Boolean
                // then sets both the button text and user.is_follow. A failure only stops the
                // spinner, leaving the old label.
                if (view.getId() == R.id.follow) {
                    //关注用户的方法
                    PublicRequestHelper.followUser(user.getUser_id(), !isFollow, new Callback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            changeFollowButtonStatus(loadingButton, aBoolean);
                            user.setIs_follow(aBoolean);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            loadingButton.stop();
                        }
                    });
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        };
    }

    /**
     * 修改关注按钮的颜色和文本
     */
    private void changeFollowButtonStatus(LoadingButton btn, boolean follow) {
        // Text and selected state track the follow flag, and stop ends the spinner started on tap.
        if (follow) {
            btn.setText("已关注");
        } else {
            btn.setText("关注");
        }
        btn.setSelected(follow);
        btn.stop();
    }

    @OnClick(R.id.tvContacts)
    public void onClick() {
        // The contacts screen reads the address book, so it opens only from onGrant; a refused
        // permission leaves the user on this screen.
        PermissionManager.readContacts(getActivity(), new PermissionManager.OnAuthorizeCallback() {
            @Override
            public void onGrant() {
                startActivity(new Intent(getActivity(), ContactsFriendActivity.class));
            }
        });
    }
}
