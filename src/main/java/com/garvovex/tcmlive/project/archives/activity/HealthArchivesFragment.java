/*
 * A fragment that shows the signed-in user's basic health info above a paged list of archive
 * records grouped under date header rows. initView builds the RecyclerView and an adapter over
 * mData, and initData (also reached through bus code 133) reloads the user info and restarts
 * paging from the first page. refreshList appends each page to mData, then refreshAdapter rebuilds
 * that same list in place with a header before each new day. Bus codes 119 and 124 refresh the
 * user info and one item's progress. A tap opens the screen for the item's current step, and a
 * long tap asks before deleting it.
 */
package com.garvovex.tcmlive.project.archives.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.garvovex.tcmlive.Constants;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.archives.ArchivesApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.ArchivesBean;
import com.garvovex.tcmlive.net.model.ArchivesListBean;
import com.garvovex.tcmlive.net.model.ArchivesUser;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.net.model.Progress;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.archives.adapter.ArchivesListAdapter;
import com.garvovex.tcmlive.project.base.fragment.BaseFragment;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.NetworkStateView;
import com.garvovex.tcmlive.widget.SpaceItemDecoration;
import com.garvovex.tcmlive.widget.dialog.MessageDialog;
import com.garvovex.tcmlive.widget.dialog.NewArchivesDialog;
import com.ws.common.utils.TimeUtils;

import gorden.rxbus2.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HealthArchivesFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Request code passed with the basic info screen so its result can be told apart.
     */
    private static final int REFRESH_CODE = 100;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_name)
    TextView mName;
    @BindView(R.id.tv_age)
    TextView mAge;
    @BindView(R.id.tv_height)
    TextView mHeight;
    @BindView(R.id.tv_weight)
    TextView mWeight;
    @BindView(R.id.tv_corporeity)
    TextView mCorporeity;
    @BindView(R.id.tv_replenish)
    TextView mReplenish;
    @BindView(R.id.emptyView)
    View mEmptyView;
    @BindView(R.id.contentView)
    View mContentView;
    @BindView(R.id.pageView)
    View mPageView;
    @BindView(R.id.rootLayout)
    View mRootLayout;

    /**
     * Built in initView over mData itself, so every change below is made in place on that list and
     * followed by a notify call instead of replacing the list object.
     */
    private ArchivesListAdapter mAdapter;
    /**
     * Holds the user only while a non-empty name was returned, otherwise null, and is handed as-is
     * to the basic info screen.
     */
    private ArchivesUser userInfo;
    /**
     * Read from the stored user on each initData, so after a login the list and info requests use
     * the new account.
     */
    private String hwUserId;
    /**
     * Starts at 1 and increases through onLoadMoreRequested; initData resets it.
     */
    private int currentPage = 1;//默认为当前页数为1
    private List<ArchivesBean> mData = new ArrayList<>();
    private NetworkStateView networkStateView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_health_archives;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The activity check guards calls made before the fragment is attached; the status bar is
        // only restyled when the page becomes visible.
        if (getActivity() != null && isVisibleToUser)
            refreshStatusBar(false, true);
    }

    @Override
    public String getPageName() {
        return "健康档案-列表";
    }

    @Override
    public void initView() {
        networkStateView = new NetworkStateView(mRootLayout);
        // The page starts on the empty state; refreshUserInfo switches it to content on success or
        // to the error view on failure.
        networkStateView.showEmptyView();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(20));
        recyclerView.addOnItemTouchListener(getOnItemClickListener());
        mAdapter = new ArchivesListAdapter(mData);
        mAdapter.setEnableLoadMore(true);
        // The footer stays off while the first page does not fill the screen, and with a preload
        // number of 1 the next page is requested as soon as the row one before the end is reached.
        mAdapter.disableLoadMoreIfNotFullPage(recyclerView);
        mAdapter.setPreLoadNumber(1);
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        hwUserId = UserDBManager.getInstance().getUser().getHw_user_id();
        refreshUserInfo();
        // A second initData (after login) starts the list again from the first page.
        mData.clear();
        // Rows from an earlier account are removed and the adapter told before the first page is
        // requested again.
        mAdapter.notifyDataSetChanged();
        currentPage = 1;
        refreshList(LoadStatus.LOADING);
    }

    //登录成功
    @Subscribe(code = 133)
    public void loginSuccess() {
        initData();
    }

    //基本信息
    private void refreshUserInfo() {
        ArchivesApiProvider.getInstance().getUsers(hwUserId, HttpParams.get_users()).compose(RxUtils.rxSchedulerHelper()).flatMap(new BaseRespFunc())
                .subscribe(new DefaultObserver<ArchivesUser>() {
                    @Override
                    public void onSuccess(ArchivesUser archivesUser) {
                        networkStateView.showContentView();
                        // Cached for the signed-in user even before the basic info is filled in:
                        // a new archive, a deletion and the steps read its id back through
                        // Local.getArchivesUserInfo().
                        Local.put("orfwdxkr", archivesUser);
                        // An empty name means the basic info was never filled in, so the prompt is
                        // shown instead of the info panel and userInfo is cleared.
                        if (TextUtils.isEmpty(archivesUser.getName())) {
                            userInfo = null;
                            mReplenish.setVisibility(View.VISIBLE);
                            mPageView.setVisibility(View.GONE);
                        } else {
                            mReplenish.setVisibility(View.GONE);
                            mPageView.setVisibility(View.VISIBLE);
                            userInfo = archivesUser;
                            mName.setText(userInfo.getName());
                            mAge.setText(userInfo.getAge());
                            // Units are appended here for height and weight, while age and BMI are
                            // shown as returned.
                            mHeight.setText(userInfo.getHeight() + "cm");
                            mWeight.setText(userInfo.getWeight() + "kg");
                            mCorporeity.setText(userInfo.getBMI());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        networkStateView.showErrorView();
                    }
                });
    }

    //列表数据
    private void refreshList(final LoadStatus status) {
        // The page number and PAGE_SIZE (from BaseFragment) are sent as strings; LOADING marks the
        // first page and MORE a load-more request.
        ArchivesApiProvider.getInstance()
                .archivesList(hwUserId, HttpParams.archivesList(String.valueOf(currentPage), String.valueOf(PAGE_SIZE)))
                .compose(RxUtils.rxSchedulerHelper()).flatMap(new BaseRespFunc())
                .subscribe(new DefaultObserver<ArchivesListBean>() {
                    @Override
                    public void onSuccess(ArchivesListBean resp) {
                        // Only the first page decides between the empty view and the list; a later
                        // empty page leaves the list shown.
                        if (status == LoadStatus.LOADING) {
                            mData.addAll(resp.getArchives());
                            if (resp.getArchives().size() == 0) {
                                mEmptyView.setVisibility(View.VISIBLE);
                                mContentView.setVisibility(View.GONE);
                            } else {
                                mEmptyView.setVisibility(View.GONE);
                                mContentView.setVisibility(View.VISIBLE);
                            }
                        } else if (status == LoadStatus.MORE) {
                            mData.addAll(resp.getArchives());
                            mAdapter.loadMoreComplete();
                        }
                        // A page shorter than PAGE_SIZE is treated as the last one; the flag is
                        // true while fewer than PAGE_SIZE rows are held, e.g. a first page of 4
                        // when PAGE_SIZE is 10.
                        if (resp.getArchives().size() < PAGE_SIZE) {
                            mAdapter.loadMoreEnd(mAdapter.getData().size() < PAGE_SIZE);
                        }
                        refreshAdapter();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Only a failed load-more rolls the page number back and lets the footer
                        // retry; a failed first page changes nothing on screen.
                        if (status == LoadStatus.MORE) {
                            currentPage--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    //刷新适配器
    private void refreshAdapter() {
        // Collections.copy needs a destination at least as long as the source, so a list of that
        // many nulls is built first; mData is then refilled in place.
        List<ArchivesBean> tempList = new ArrayList<>(Arrays.asList(new ArchivesBean[mData.size()]));
        Collections.copy(tempList, mData);
        mData.clear();

        String headString = null;
        for (int i = 0; i < tempList.size(); i++) {
            ArchivesBean item = tempList.get(i);
            // Old header rows are dropped and made again, so repeated calls never double them; a
            // header is added only when an item's day differs from the one before, e.g. dates A,
            // A, B give header A, item, item, header B, item.
            if (!item.isHeader) {
                //时间戳
                long createTime = Long.parseLong(item.getDate()) * 1000;
                String head = TimeUtils.millis2String2(createTime);
                if (!head.equals(headString)) {
                    mData.add(new ArchivesBean(true, head));
                    headString = head;
                }
            mData.add(item);
            }
        }
        // A full notify is used because inserted or removed headers shift every later position.
        mAdapter.notifyDataSetChanged();
    }

    //刷新基本信息
    @Subscribe(code = 119)
    public void refreshData() {
        // Only the info panel is reloaded here; the list stays as it is.
        refreshUserInfo();
    }

    //新建档案
    private void newArchives() {
        NewArchivesDialog dialog = new NewArchivesDialog(getActivity());
        // The new archive goes to the top and is regrouped like any other row, then its first form
        // step opens with its id and the item.
        dialog.setOnResultListener(resp -> {
            mContentView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mData.add(0, resp);
            refreshAdapter();

            Intent intent = new Intent(getActivity(), MedicalHistoryActivity.class);
            intent.putExtra("archivesId", resp.getId());
            intent.putExtra("item", resp);
            startActivity(intent);
        });
        dialog.show();
    }

    /**
     * 删除档案
     */
    private void deleteArchives(ArchivesBean item) {
        // The path uses the cached archives user's id, not hwUserId.
        String userId = Local.getArchivesUserInfo().getId();
        ArchivesApiProvider.getInstance().delArchives(userId, item.getId()).compose(RxUtils.rxSchedulerHelper()).flatMap(new BaseRespFunc())
                .subscribe(new ProgressObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // This removes the item but leaves its date header, which refreshAdapter
                        // drops; with no archive left the empty view shows.
                        mData.remove(item);
                        refreshAdapter();
                        if (mData.size() == 0) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mContentView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 删除档案dialog
     */
    private void showDeleteDailgo(ArchivesBean item) {
        // Deletion runs only from the positive button; the negative one has no listener and just
        // closes.
        new MessageDialog(getActivity()).setTitle("提示").setMessage("确定删除?")
                .setNegativeClickListener("取消", null)
                .setPositiveClickListener("确定", v -> deleteArchives(item)).show();
    }

    /**
     * 收到档案进度更新通知后，刷新对应条目的进度和步骤
     */
    @Subscribe(code = 124)
    public void refreshArchivesProgress(Progress progress) {
        // Rows are matched by id and only the first match is updated; the progress string is
        // parsed as an int, and the step comes from the sender, e.g. 1 after the first form or 6
        // after an edit.
        List<ArchivesBean> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            ArchivesBean item = data.get(i);
            if (progress.getId().equals(item.getId())) {
                item.setProgress(Integer.parseInt(progress.getProgress()));
                item.setStep(progress.getStep());
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * item点击事件
     */
    private SimpleClickListener getOnItemClickListener() {
        return new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Date header rows open nothing.
                ArchivesBean item = (ArchivesBean) adapter.getData().get(position);
                if (item.isHeader) return;
                Intent intent = new Intent();
                String archivesId = item.getId();
                // A generated archive always opens the details screen, and its step in the list is
                // set to 6 as a side effect.
                if (Constants.isTrue(item.getIs_generated())) {
                    item.setStep(6);
                }
                // Steps 0 to 5 each open that step's form with the item attached, while step 6
                // opens the details screen with only the id.
                switch (item.getStep()) {
                    case 0:
                        intent.setClass(getActivity(), MedicalHistoryActivity.class);
                        intent.putExtra("item", item);
                        break;
                    case 1:
                        intent.setClass(getActivity(), AllergicHistoriesActivity.class);
                        intent.putExtra("item", item);
                        break;
                    case 2:
                        intent.setClass(getActivity(), FoodHabitsActivity.class);
                        intent.putExtra("item", item);
                        break;
                    case 3:
                        intent.setClass(getActivity(), SleepStateActivity.class);
                        intent.putExtra("item", item);
                        break;
                    case 4:
                        intent.setClass(getActivity(), PersonalDescriptionsActivity.class);
                        intent.putExtra("item", item);
                        break;
                    case 5:
                        intent.setClass(getActivity(), ExternalFeatureActivity.class);
                        intent.putExtra("item", item);
                        break;
                    case 6:
                        intent.setClass(getActivity(), ArchivesDetailsActivity.class);
                        break;
                }
                // Every branch receives the archive id, including the details screen.
                intent.putExtra("archivesId", archivesId);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ArchivesBean item = mAdapter.getData().get(position);
                // Header rows cannot be deleted.
                if (item.isHeader) return;
                showDeleteDailgo(item);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            }
        };
    }

    @OnClick({R.id.tv_replenish, R.id.basics_info, R.id.bt_create, R.id.iv_new_archives})
    public void onClick(View view) {
        // The prompt and the info panel both open the basic info screen with the current userInfo,
        // which may be null; both create buttons start a new archive.
        switch (view.getId()) {
            case R.id.tv_replenish:
            case R.id.basics_info:
                Intent intent = new Intent(getActivity(), ArchivesBasicInfoActivity.class);
                intent.putExtra("userInfo", userInfo);
                startActivityForResult(intent, REFRESH_CODE);
                break;
            case R.id.bt_create:
            case R.id.iv_new_archives:
                newArchives();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number is raised before the request and is lowered again if the request
        // fails.
        currentPage++;
        refreshList(LoadStatus.MORE);
    }
}
