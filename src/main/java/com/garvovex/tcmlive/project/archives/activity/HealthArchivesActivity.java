/*
 * Shows a user's health archive: a profile card loaded from the archives API and a paged list of
 * archive entries grouped under date headers. initData reads the hw user id from the local user
 * database, then requests the profile and the first page; later pages come through the adapter's
 * load-more callback, which bumps currentPage before each request and rolls it back on failure.
 * Every change to mData (new page, new entry, deletion) goes through refreshAdapter, which strips
 * and regenerates the header rows. Item clicks route an entry to the screen for its current step,
 * and RxBus events refresh the profile or one entry's progress.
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
import com.garvovex.tcmlive.database.manager.UserDBManager;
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
import com.garvovex.tcmlive.project.base.BaseActivity;
import com.garvovex.tcmlive.tools.Preferences;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.SpaceItemDecoration;
import com.garvovex.tcmlive.widget.dialog.MessageDialog;
import com.garvovex.tcmlive.widget.dialog.NewArchivesDialog;
import com.ws.common.title.ToolBarLayout;
import com.ws.common.utils.TimeUtils;

import gorden.rxbus2.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 健康档案
 */

public class HealthArchivesActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener
{

    @BindView(R.id.toolBarLayout) ToolBarLayout toolBarLayout;
    /**
     * The page, empty and content views are toggled in pairs: empty and content by whether any
     * entry exists, page by whether the profile has a name.
     */
    @BindView(R.id.pageView) View mPageView;
    @BindView(R.id.emptyView) View mEmptyView;
    @BindView(R.id.contentView) View mContentView;
    @BindView(R.id.tv_name) TextView mName;
    @BindView(R.id.tv_age) TextView mAge;
    @BindView(R.id.tv_height) TextView mHeight;
    @BindView(R.id.tv_weight) TextView mWeight;
    @BindView(R.id.tv_corporeity) TextView mCorporeity;
    /**
     * Shown instead of the profile card when the server profile has a blank name.
     */
    @BindView(R.id.tv_replenish) TextView mReplenish;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    /**
     * Request code used when opening the basic info editor.
     */
    private static final int REFRESH_CODE = 100;
    private ArchivesListAdapter mAdapter;
    /**
     * Null when the server profile has a blank name; it is passed to the basic info editor as it
     * stands.
     */
    private ArchivesUser userInfo;
    private String hwUserId;
    /**
     * One-based page index sent to the list request; raised before a load-more request and lowered
     * again if that request fails.
     */
    private int currentPage = 1;
    /**
     * List given to the adapter; after refreshAdapter it mixes generated header rows with archive
     * entries.
     */
    private List<ArchivesBean> mData = new ArrayList<>();

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_health_archives;
    }

    @Override
    public void initView()
    {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new SpaceItemDecoration(20));
        recyclerView.addOnItemTouchListener(getOnItemClickListener());
        mAdapter = new ArchivesListAdapter(mData);
        mAdapter.setEnableLoadMore(true);
        // Keeps a first page that does not fill the screen from triggering load-more straight
        // away.
        mAdapter.disableLoadMoreIfNotFullPage(recyclerView);
        // Load-more fires when the list is scrolled to within one item of its end.
        mAdapter.setPreLoadNumber(1);
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public void initData()
    {
        // The hw user id read here is the one both the profile and the list requests are made for.
        hwUserId = UserDBManager.getInstance().getUser().getHw_user_id();
        refreshUserInfo();
        refreshList(LoadStatus.LOADING);
    }

    private void refreshUserInfo()
    {
        ArchivesApiProvider.getInstance().getUsers(hwUserId, HttpParams.get_users())
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<ArchivesUser>()
                {
                    @Override
                    public void onSuccess(ArchivesUser archivesUser)
                    {
                        // A blank name counts as no profile: the prompt is shown, the card is
                        // hidden and the cached profile in Preferences is left unchanged.
                        if (TextUtils.isEmpty(archivesUser.getName()))
                        {
                            userInfo = null;
                            mReplenish.setVisibility(View.VISIBLE);
                            mPageView.setVisibility(View.GONE);
                        } else
                        {
                            mReplenish.setVisibility(View.GONE);
                            mPageView.setVisibility(View.VISIBLE);
                            userInfo = archivesUser;
                            mName.setText(userInfo.getName());
                            mAge.setText(userInfo.getAge());
                            mHeight.setText(userInfo.getHeight() + "cm");
                            mWeight.setText(userInfo.getWeight() + "kg");
                            mCorporeity.setText(userInfo.getBMI());
                            // This cached profile is where deleteArchives later takes its user id
                            // from.
                            Preferences.setArchivesUserInfo(archivesUser);
                        }
                    }
                });
    }

    private void refreshList(LoadStatus status)
    {
        ArchivesApiProvider.getInstance()
                .archivesList(
                        hwUserId,
                        HttpParams.archivesList(String.valueOf(currentPage), String.valueOf(PAGE_SIZE))
                )
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new ProgressObserver<ArchivesListBean>()
                {
                    @Override
                    public void onSuccess(ArchivesListBean resp)
                    {
                        // LOADING is the initial load, so only here does the size of the page
                        // decide between the empty view and the content view.
                        if (status == LoadStatus.LOADING)
                        {
                            mData.addAll(resp.getArchives());
                            if (resp.getArchives().size() == 0)
                            {
                                mEmptyView.setVisibility(View.VISIBLE);
                                mContentView.setVisibility(View.GONE);
                            } else
                            {
                                mEmptyView.setVisibility(View.GONE);
                                mContentView.setVisibility(View.VISIBLE);
                            }
                        } else if (status == LoadStatus.MORE)
                        {
                            mData.addAll(resp.getArchives());
                            mAdapter.loadMoreComplete();
                        }

                        // A page shorter than PAGE_SIZE means the server has no more entries; the
                        // flag is true when the adapter's row count, which can include header rows
                        // built earlier, is still below PAGE_SIZE.
                        if (resp.getArchives().size() < PAGE_SIZE)
                        {
                            mAdapter.loadMoreEnd(mAdapter.getData().size() < PAGE_SIZE);
                        }

                        // Runs after every successful page so the newly appended raw entries get
                        // date headers.
                        refreshAdapter();
                    }

                    @Override
                    public void onFailure(Throwable e)
                    {
                        super.onFailure(e);
                        // Only a load-more failure needs rollback; a failed initial load leaves
                        // the views as they were.
                        if (status == LoadStatus.MORE)
                        {
                            // Undoes the increment from onLoadMoreRequested so the retry asks for
                            // the same page again.
                            currentPage--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    private void refreshAdapter()
    {
        // The copy target is pre-filled with nulls to the source's size because Collections.copy
        // throws IndexOutOfBoundsException when the destination is shorter than the source.
        List<ArchivesBean> tempList = new ArrayList<>(Arrays.<ArchivesBean>asList(new ArchivesBean[mData.size()]));
        Collections.copy(tempList, mData);
        mData.clear();
        String headString = null;
        for (int i = 0; i < tempList.size(); i++)
        {
            ArchivesBean item = tempList.get(i);
            // Old header rows are dropped here; only entries are kept, in their current order, and
            // new headers are generated for them.
            if (!item.isHeader)
            {
                // The date is taken as epoch seconds in a string and multiplied by 1000 for
                // milliseconds, e.g. "1500000000" gives 1500000000000; a non-numeric date throws
                // NumberFormatException.
                long createTime = Long.parseLong(item.getDate()) * 1000;
                String head = TimeUtils.millis2String2(createTime);
                // A header is added only when the formatted date differs from the previous
                // entry's, so entries dated A, A, B become [header A, e1, e2, header B, e3]; equal
                // dates that are not adjacent get separate headers.
                if (!head.equals(headString))// 不重复
                {
                    mData.add(new ArchivesBean(true, head));
                    headString = head;
                }
                mData.add(item);
            }
        }
        // A full refresh is needed because inserting and removing headers shifts every position.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * RxBus event 90001 reloads only the profile; the list is left untouched.
     */
    @Subscribe(code = 90001)
    public void refreshData()
    {
        refreshUserInfo();
    }

    private void newArchives()
    {
        NewArchivesDialog dialog = new NewArchivesDialog(mContext);
        // The new entry is put at the top and headers are rebuilt, so it joins the top header if
        // it shares that date; the first questionnaire screen then opens for it.
        dialog.setOnResultListener(resp -> {
            mContentView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mData.add(0, resp);
            refreshAdapter();
            Intent intent = new Intent(mContext, MedicalHistoryActivity.class);
            intent.putExtra("archivesId", resp.getId());
            intent.putExtra("item", resp);
            startActivity(intent);
        });
        dialog.show();
    }

    private void deleteArchives(ArchivesBean item)
    {
        // The user id comes from the profile cached by refreshUserInfo, not from hwUserId.
        String userId = Preferences.getArchivesUserInfo().getId();
        ArchivesApiProvider.getInstance().delArchives(userId, item.getId())
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new ProgressObserver<Object>()
                {
                    @Override
                    public void onSuccess(Object o)
                    {
                        // Headers are rebuilt first, so an empty list means the last entry was
                        // removed and the empty view is shown.
                        mData.remove(item);
                        refreshAdapter();
                        if (mData.size() == 0)
                        {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mContentView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void showDeleteDailgo(ArchivesBean item)
    {
        // Confirmation dialog; only the positive button calls deleteArchives.
        new MessageDialog(mContext)
                .setTitle("提示")
                .setMessage("确定删除?")
                .setNegativeClickListener("取消", null)
                .setPositiveClickListener("确定", v -> deleteArchives(item)).show();
    }

    /**
     * RxBus event 8060 updates the first row whose id matches; the progress string is parsed as an
     * int, and only that row is redrawn.
     */
    @Subscribe(code = 8060)
    public void refreshArchivesProgress(Progress progress)
    {
        List<ArchivesBean> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++)
        {
            ArchivesBean item = data.get(i);
            if (progress.getId().equals(item.getId()))
            {
                item.setProgress(Integer.parseInt(progress.getProgress()));
                item.setStep(progress.getStep());
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private SimpleClickListener getOnItemClickListener()
    {
        return new SimpleClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Position indexes the adapter's rows, which include header rows.
                ArchivesBean item = (ArchivesBean) adapter.getData().get(position);
                Intent intent = new Intent();
                String archivesId = item.getId();
                // An entry marked generated always opens the details screen, whatever step it had
                // stored, and its step is overwritten with 6.
                if (Constants.isTrue(item.getIs_generated())) item.setStep(6);
                // Steps 0 to 5 open the questionnaire screens in order, each given the whole item;
                // step 6 opens the details screen with the id only.
                switch (item.getStep())
                {
                    case 0:
                        intent.setClass(mContext, MedicalHistoryActivity.class);
                        intent.putExtra("item", item);
                        break;
                    case 1:
                        intent.setClass(mContext, AllergicHistoriesActivity.class);
                        intent.putExtra("item", item);
                        break;
                    case 2:
                        intent.setClass(mContext, FoodHabitsActivity.class);
                        intent.putExtra("item", item);
                        break;
                    case 3:
                        intent.setClass(mContext, SleepStateActivity.class);
                        intent.putExtra("item", item);
                        break;
                    case 4:
                        intent.setClass(mContext, PersonalDescriptionsActivity.class);
                        intent.putExtra("item", item);
                        break;
                    case 5:
                        intent.setClass(mContext, ExternalFeatureActivity.class);
                        intent.putExtra("item", item);
                        break;
                    case 6:
                        intent.setClass(mContext, ArchivesDetailsActivity.class);
                        break;
                }
                // Every branch receives the archive id.
                intent.putExtra("archivesId", archivesId);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position)
            {
                // A long click and a tap on the bt_delete child both show the same confirmation,
                // which leads to deleteArchives.
                ArchivesBean item = mAdapter.getData().get(position);
                showDeleteDailgo(item);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                ArchivesBean item = mAdapter.getData().get(position);
                if (view.getId() == R.id.bt_delete)
                {
                    new MessageDialog(mContext)
                            .setTitle("提示")
                            .setMessage("确定删除?")
                            .setNegativeClickListener("取消", null)
                            .setPositiveClickListener("确定", v -> deleteArchives(item)).show();
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position)
            {

            }
        };
    }

    @OnClick({R.id.basics_info, R.id.iv_new_archives, R.id.bt_create, R.id.tv_replenish})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_new_archives:
            case R.id.bt_create:
                newArchives();
                break;
            case R.id.tv_replenish:
            case R.id.basics_info:
                // Both the prompt and the profile card open the basic info editor; userInfo is
                // null there when the profile had a blank name.
                Intent intent = new Intent(mContext, ArchivesBasicInfoActivity.class);
                intent.putExtra("userInfo", userInfo);
                startActivityForResult(intent, REFRESH_CODE);
                break;
        }
    }

    @Override
    public void onLoadMoreRequested()
    {
        // The page is raised before the request; refreshList lowers it again if the request fails.
        currentPage++;
        refreshList(LoadStatus.MORE);
    }
}
