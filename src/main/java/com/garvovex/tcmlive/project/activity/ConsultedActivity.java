/*
 * Lists a doctor's consultations as recent chat contacts from the NIM SDK, kept only when their
 * account matches an accid in the server's consult list. initData registers a recent-contact
 * observer, fetches the consult list, and once it arrives calls loadRecentContacts. That method
 * queries the SDK's recent contacts, looks up each contact's user info and keeps the ones whose
 * account matches. The same load runs again on pull-to-refresh, on a retry tap, on bus code 120
 * and on any recent-contact change from the SDK. The observer is removed in onDestroy, and tapping
 * a row opens the chat with that contact.
 */
package com.garvovex.tcmlive.project.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.ConsultListBean;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.adapter.ConsultedAdapter;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.func.NIMHelper;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.garvovex.tcmlive.widget.NetworkStateView;
import com.garvovex.tcmlive.widget.ptr.PtrRecyclerView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.title.ToolBarLayout;

import gorden.rxbus2.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConsultedActivity extends BaseActivity implements ToolBarLayout.OnActionListener, View.OnClickListener, PtrRecyclerView.OnRefreshListener {
    @BindView(R.id.toolBarLayout)
    ToolBarLayout mToolBarLayout;
    @BindView(R.id.recyclerView)
    PtrRecyclerView mRecyclerView;
    private ConsultedAdapter mAdapter;
    private NetworkStateView mNetworkStateView;
    /**
     * Starts empty, so a load that runs before the consult list arrives matches no contacts.
     */
    private List<ConsultListBean> mConsultList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_consulted;
    }

    @Override
    public void initView() {
        // Wraps the list to switch between content and error views; the bt_retry button on the
        // error view calls onClick.
        mNetworkStateView = new NetworkStateView(mRecyclerView);
        mNetworkStateView.setOnErrorClickListener(R.id.bt_retry, this);
        mToolBarLayout.addRightImageButton(R.drawable.icon_doctor_setting, R.id.doctor_setting);
        mToolBarLayout.setOnActionListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration());
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecentContact item = mAdapter.getData().get(position);
                MessageActivity.start(mContext, item.getContactId());
            }
        });
        mAdapter = new ConsultedAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.loading_empyt_layout);
        mAdapter.setOnLoadMoreListener(null);
        TextView emptyText = ((TextView) mAdapter.getEmptyView().findViewById(R.id.tv_content));
        ImageView emptyImage = ((ImageView) mAdapter.getEmptyView().findViewById(R.id.iv_image));
        emptyText.setText("暂无咨询~");
        emptyImage.setImageResource(R.drawable.icon_empty_advice);
    }

    @Override
    public void initData() {
        // Registered with true here and removed with false in onDestroy; each change then triggers
        // a refreshing reload.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, true);
        User userInfo = UserDBManager.getInstance().getUser();
        Map<String, Object> params = HttpParams.consultList(userInfo.getUser_id(), userInfo.getDoctor_id());
        TCMLiveApiProvider.getInstance().consultList(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc())
                .subscribe(new DefaultObserver<List<ConsultListBean>>() {
                    @Override
                    public void onSuccess(List<ConsultListBean> resp) {
                        // Replaced as a whole; every later load filters against this list.
                        mConsultList = resp;
                        loadRecentContacts(LoadStatus.LOADING);
                    }
                });
    }

    private void loadRecentContacts(LoadStatus status) {
        // tempList is handed to the adapter before any user-info lookup finishes. Each lookup
        // callback adds its match to this same list object and then asks the adapter to redraw, so
        // rows appear as the lookups return.
        List<RecentContact> tempList = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallback<List<RecentContact>>() {
                    @Override
                    public void onSuccess(List<RecentContact> param) {
                        mNetworkStateView.showContentView();
                        // Only a refresh has a pull indicator to stop; the first load and a retry
                        // do not.
                        if (status == LoadStatus.REFRESH) {
                            mRecyclerView.refreshComplete();
                        }
                        for (RecentContact contact : param) {
                            String contactId = contact.getContactId();
                            // One lookup per contact. Matches are added in the order the callbacks
                            // complete, which need not be the order of recent contacts.
                            NIMHelper.getUserInfo(contactId, new Callback<NimUserInfo>() {
                                @Override
                                public void onSuccess(NimUserInfo nimUserInfo) {
                                    for (ConsultListBean consult : mConsultList) {
                                        // Stops at the first matching consult, so one lookup adds
                                        // its contact at most once.
                                        if (nimUserInfo.getAccount().equals(consult.getAccid())) {
                                            tempList.add(contact);
                                            mAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error) {

                                }
                            });
                        }
                        mAdapter.setNewData(tempList);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Only the first load or a retry shows the error view; a failed refresh
                        // keeps the rows already shown.
                        if (status == LoadStatus.LOADING) {
                            mNetworkStateView.showErrorView();
                        }
                        mRecyclerView.refreshComplete();
                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

    /**
     * Created as a field so it exists before initData registers it, and so the same instance can
     * be removed in onDestroy.
     */
    private Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            loadRecentContacts(LoadStatus.REFRESH);
        }
    };

    /**
     * Bus events with code 120 reload the list as a refresh.
     */
    @Subscribe(code = 120)
    public void refreshList() {
        loadRecentContacts(LoadStatus.REFRESH);
    }

    @Override
    public void onActionClick(View view) {
        if (view.getId() == R.id.doctor_setting) {
            startActivity(new Intent(mContext, DoctorSettingActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in initData, using the same instance.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, false);
    }

    @Override
    public void onRefresh() {
        loadRecentContacts(LoadStatus.REFRESH);
    }

    @Override
    public void onClick(View v) {
        // A retry loads with LOADING, so another failure shows the error view again.
        loadRecentContacts(LoadStatus.LOADING);
    }
}
