/*
 * Shows the user's saved videos as a paged list and lets them select and delete entries. The base
 * list class drives paging through requestApi, passing the previous cursor and storing the total
 * page count from each response. The adapter's show mode splits behaviour: in mode 77 a tap plays
 * the video, while in mode 66 taps toggle selection and the bottom menu with select-all and delete
 * is shown. switchMode flips between the two and is reached from the toolbar edit button, a long
 * press and the back key. Deleting sends the selected ids, then reloads the list.
 */
package com.garvovex.tcmlive.project.activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.CollectListBean;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.adapter.FavoritesAdapter;
import com.garvovex.tcmlive.project.base.BaseListActivity;
import com.garvovex.tcmlive.project.videoplay.ActivityHelper;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.CenterButton;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.title.ToolBarLayout;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 */

public class FavoritesActivity extends BaseListActivity<CollectListBean.Collects> implements ToolBarLayout.OnActionListener {

    @BindView(R.id.bt_all)
    CenterButton        btAll;
    @BindView(R.id.ll_menu)
    LinearLayout        mMenuLayout;
    private TextView mEditView;
    /**
     * Mirrors whether every row is selected; checkAllSelect rewrites it after each change so the
     * next select-all click inverts the actual state.
     */
    private boolean isSelectAll = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_favorites;
    }

    @Override
    public void setupToolBarLayout(ToolBarLayout toolBarLayout) {
        toolBarLayout.setTitle(R.string.my_favorites);
        toolBarLayout.setDefaultBackButton();
        toolBarLayout.addRightTextButton(getString(R.string.edit_text), R.id.edit);
        toolBarLayout.setOnActionListener(this);
        // Kept so switchMode can swap this label between edit and cancel.
        mEditView = (TextView) toolBarLayout.getView(R.id.edit);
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
    public BaseQuickAdapter<CollectListBean.Collects, BaseViewHolder> getListAdapter() {
        // Starts empty; rows arrive through requestApi.
        return new FavoritesAdapter(Collections.<CollectListBean.Collects>emptyList());
    }

    @Override
    public Observable<List<CollectListBean.Collects>> requestApi(String previd) {
        // previd is the paging cursor handed in by the base class, and the user id comes from the
        // locally stored user.
        return TCMLiveApiProvider.getInstance()
                .collects(HttpParams.collects(UserDBManager.getInstance().getUser().getUser_id(), previd, String.valueOf(PAGE_SIZE)))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<CollectListBean>())
                .doOnNext(new Consumer<CollectListBean>() {
                    @Override
                    public void accept(CollectListBean bean) throws Exception {
                        // Side effect only: records the page count for the base class before the
                        // response is reduced to its list of entries.
                        setTotalPage(bean.getTotal_pages());
                    }
                })
                .map(CollectListBean::getCollects);
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public String setEmptyContent() {
        return "还没有收藏视频，快去收藏吧";
    }

    @Override
    public RecyclerView.OnItemTouchListener onItemTouchListener() {
        return new SimpleClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CollectListBean.Collects collects = mAdapter.getData().get(position);
                // Mode 77 opens playback; any other mode toggles the row's selection instead.
                if (getShowMode() == 77) {
                    ActivityHelper.startVideoPlay(mContext, collects.getVideo());
                } else {
                    selectItem(position, collects);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                CollectListBean.Collects collects = mAdapter.getData().get(position);
                // Header rows ignore long presses; any other row is toggled and the mode flipped,
                // so from mode 77 this enters selection with the pressed row already marked.
                if (!collects.isHeader) {
                    selectItem(position, collects);
                    switchMode();
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        };
    }

    /**
     * Flips one row and redraws only that position, then recomputes the select-all state.
     */
    private void selectItem(int position, CollectListBean.Collects collects) {
        collects.setSelect(!collects.isSelect());
        mAdapter.notifyItemChanged(position, collects);
        checkAllSelect();
    }

    @OnClick({ R.id.bt_all, R.id.bt_delete })

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_all: {
                // Toggles: a click while everything is selected clears every row, otherwise every
                // row is selected.
                isSelectAll = selectAll(!isSelectAll);
                break;
            }

            case R.id.bt_delete: {
                deleteConfirm();
                break;
            }
        }
    }

    private void deleteConfirm() {
        List<String> videoIds = new ArrayList<>();
        for (CollectListBean.Collects collects : mAdapter.getData()) {
            // Header rows are skipped so only video ids of real entries are sent.
            if (!collects.isHeader && collects.isSelect()) {
                videoIds.add(collects.getVideo_id());
            }
        }

        // With nothing selected no dialog appears and no request is made.
        if (videoIds.size() == 0) return;
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要删除该视频吗?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> deleteCollect(videoIds))
                .show();
    }

    /**
     * On success the list is reloaded from the start so deleted rows disappear; the show mode is
     * left as it is.
     */
    private void deleteCollect(List<String> videoIds) {
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        Map<String, Object> params = HttpParams.deleteCollect(userId, videoIds);
        TCMLiveApiProvider.getInstance().deleteCollect(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        requestData(LoadStatus.REFRESH);
                    }
                });
    }

    /**
     * 全选
     */
    private boolean selectAll(boolean isChecked) {
        // Header rows are marked too, so checkAllSelect, which scans every row, can report true
        // afterwards.
        for (CollectListBean.Collects collects : mAdapter.getData()) {
            collects.setSelect(isChecked);
        }
        mAdapter.notifyDataSetChanged();
        checkAllSelect();
        return isChecked;
    }


    private void checkAllSelect() {
        // Starts false so an empty list counts as not all selected; the loop stops at the first
        // unselected row. With three rows where only the second is unselected, the flag goes true,
        // then false, and the loop breaks.
        boolean isAllSelect = false;
        for (CollectListBean.Collects collects : mAdapter.getData()) {
            if (!collects.isSelect()) {
                isAllSelect = false;
                break;
            }
            isAllSelect = true;
        }
        isSelectAll = isAllSelect;
        btAll.setSelected(isAllSelect);
    }


    private void switchMode() {
        FavoritesAdapter adapter = (FavoritesAdapter) mAdapter;
        int mode = getShowMode();
        // Mode 66 returns to 77 with the edit label and hidden menu, 77 moves to 66 with the
        // cancel label and visible menu, and any other value is passed back unchanged.
        if (mode == 66) {
            mode = 77;
            mEditView.setText(R.string.edit_text);
            mMenuLayout.setVisibility(View.GONE);

        } else if (mode == 77) {
            mode = 66;
            mEditView.setText(R.string.cancel);
            mMenuLayout.setVisibility(View.VISIBLE);
        }
        adapter.setShowMode(mode);
    }

    private int getShowMode() {
        FavoritesAdapter adapter = (FavoritesAdapter) mAdapter;
        int                  mode    = adapter.getShowMode();
        return mode;
    }


    @Override
    public void onActionClick(View view) {
        if (view.getId() == R.id.edit) {
            // Entering selection needs at least one row.
            if (mAdapter.getData().size() > 0) {
                switchMode();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        // In mode 66 the back key leaves selection instead of closing the screen and reports the
        // key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && getShowMode() == 66) {
            switchMode();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }
}
