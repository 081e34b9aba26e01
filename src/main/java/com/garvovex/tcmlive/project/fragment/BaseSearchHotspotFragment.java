/*
 * Hosts a search screen's hot section together with an optional local search-history list.
 * Subclasses supply the hotspot request, the content placed in mContentContainer, and the history
 * settings. initView builds the history list and the content, and initData loads the history.
 * requestData subscribes to the subclass observable and hands the result to obtainHotspotSuccess.
 * History rows come from SearchHistoryDBManager, filtered by historyRecordType and capped at
 * maxHistoryRecordCount. Tapping a row forwards its text to the host activity through
 * OnSearchKeywordListener.
 */
package com.garvovex.tcmlive.project.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.TCMLiveApp;
import com.garvovex.tcmlive.database.dao.HistoryRecordDao;
import com.garvovex.tcmlive.database.manager.SearchHistoryDBManager;
import com.garvovex.tcmlive.net.model.HistoryRecord;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.adapter.HistoryListAdapter;
import com.garvovex.tcmlive.project.inteface.OnSearchKeywordListener;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.ws.common.utils.DensityUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the type emitted by obtainHotspotRequestApi and passed unchanged to obtainHotspotSuccess.
 */
public abstract class BaseSearchHotspotFragment<T> extends BaseFragment {
    @BindView(R.id.historyList)
    RecyclerView mHistoryList;
    @BindView(R.id.ll_refresh)
    LinearLayout mRefreshLayout;
    @BindView(R.id.iv_refresh)
    ImageView mRefreshImageView;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;
    @BindView(R.id.fl_content)
    FrameLayout mContentContainer;
    @BindView(R.id.tv_hot_text)
    TextView tvHotText;

    /**
     * Created only when needHistoryRecord() is true; updateHistory and clearAllHistory dereference
     * it, so they rely on that flag.
     */
    private HistoryListAdapter mHistoryListAdapter;
    /**
     * A single clear-all footer is built once and reused; updateHistory checks the footer count so
     * it is attached at most once.
     */
    private View mHistoryListFooterView;
    /**
     * Loaded once in initView and restarted on every refresh click.
     */
    private Animation refreshRotateAnimation;
    protected OnSearchKeywordListener mOnSearchKeywordListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnSearchKeywordListener, or this cast throws
        // ClassCastException when the fragment attaches.
        mOnSearchKeywordListener = (OnSearchKeywordListener) getActivity();
    }

    @Override
    public void parseIntent(Bundle extras) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_search_hot_layout;
    }

    @Override
    public void initView() {
        refreshRotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_round_rotate);

        // Without history the RecyclerView gets no layout manager or adapter, and the footer is
        // never built.
        if (needHistoryRecord()) {
            mHistoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
            mHistoryList.addItemDecoration(new DividerItemDecoration(0));
            mHistoryList.addOnItemTouchListener(historyItemClickListener());
            mHistoryListAdapter = new HistoryListAdapter();
            mHistoryListFooterView = getHistoryListFooterView();
            mHistoryList.setAdapter(mHistoryListAdapter);
        }

        // The subclass adds its own hotspot views into the container after the history list is set
        // up.
        setupContentView(mContentContainer);

        // The default setHotText does nothing; subclasses can override it to change the section
        // label.
        setHotText(tvHotText);
    }

    @Override
    public void initData() {
        if (needHistoryRecord()) {
            updateHistory();
        }
    }

    @Override
    public void requestData(LoadStatus status) {
        // A null observable means no request is made and neither callback runs.
        Observable<T> observable = obtainHotspotRequestApi();
        if (observable != null) {
            observable.subscribe(new DefaultObserver<T>() {
                @Override
                public void onSuccess(T t) {
                    obtainHotspotSuccess(t);

                    // Only a REFRESH load was started by the refresh button, which also started
                    // the spinner, so only that status stops it; LOADING calls leave the icon
                    // alone.
                    if (status == LoadStatus.REFRESH)
                        mRefreshImageView.clearAnimation();
                }

                @Override
                public void onFailure(Throwable e) {
                    // Keeps DefaultObserver's own failure handling before the spinner is stopped.
                    super.onFailure(e);

                    if (status == LoadStatus.REFRESH)
                        mRefreshImageView.clearAnimation();
                }
            });
        }
    }

    @OnClick(R.id.ll_refresh)
    public void onClick(View view) {
        requestData(LoadStatus.REFRESH);
        mRefreshImageView.startAnimation(refreshRotateAnimation);
    }

    /**
     * A hook with an empty body, called once from initView with the bound label view.
     */
    public void setHotText(TextView tvHotText) {
    }

    public abstract void obtainHotspotSuccess(T t);

    public abstract Observable<T> obtainHotspotRequestApi();

    public abstract void setupContentView(ViewGroup viewContainer);

    public abstract boolean needHistoryRecord();

    public abstract int maxHistoryRecordCount();

    public abstract int historyRecordType();

    private View getHistoryListFooterView() {
        TextView view = new TextView(getActivity());
        // The footer row is full width and 45dp tall, with its text centred vertically and inset
        // 35dp from the left.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(45));
        view.setLayoutParams(lp);
        view.setTextColor(getResources().getColor(R.color.gray_999999));
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(dp2px(35), 0, 0, 0);
        view.setText(R.string.clear_all_history);
        // Tapping the footer asks for confirmation rather than clearing right away.
        view.setOnClickListener(v -> clearHistoryHint());
        return view;
    }

    private void clearHistoryHint() {
        // The negative button has a null listener, so cancel only dismisses the dialog.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.hint)
                .setMessage("亲,确定要清空所有历史记录吗")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearAllHistory();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    private void clearAllHistory() {
        // The on-screen list and footer are emptied first so the screen updates at once, then
        // every database row of this type is queried and deleted.
        mHistoryListAdapter.setNewData(new ArrayList<>());
        mHistoryListAdapter.removeAllFooterView();

        // 删除数据库内该类型的所有记录
        List<HistoryRecord> all = SearchHistoryDBManager.getInstance().getQueryBuilder().where(HistoryRecordDao.Properties.Type.eq(historyRecordType())).build().list();
        SearchHistoryDBManager.getInstance().deleteList(all);
        // Reloading after the delete reads zero rows, so updateHistory leaves the list empty and
        // adds no footer.
        updateHistory();
    }

    private OnItemClickListener historyItemClickListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<HistoryRecord> data = mHistoryListAdapter.getData();
                // position indexes the adapter's current data; the tapped record's content becomes
                // the new search keyword.
                mOnSearchKeywordListener.onSearchKeyword(data.get(position).getContent());
            }
        };
    }

    /**
     * Converts using the application context from TCMLiveApp rather than the fragment's activity.
     */
    protected int dp2px(int dp) {
        return DensityUtils.dp2px(TCMLiveApp.getContext(), dp);
    }

    public void updateHistory() {
        // For example, with a maximum of 10 and 3 stored rows of this type, the list shows those 3
        // rows.
        List<HistoryRecord> historyList = SearchHistoryDBManager.getInstance().getHistoryList(maxHistoryRecordCount(), historyRecordType());
        mHistoryListAdapter.setNewData(historyList);
        // The footer count check adds the footer only once and removes it when the list becomes
        // empty. For example, 3 rows with no footer adds it, and 0 rows with a footer removes it.
        if (historyList.size() > 0 && mHistoryListAdapter.getFooterLayoutCount() == 0) {
            mHistoryListAdapter.addFooterView(mHistoryListFooterView);
        } else if (historyList.size() == 0 && mHistoryListAdapter.getFooterLayoutCount() > 0) {
            mHistoryListAdapter.removeFooterView(mHistoryListFooterView);
        }
    }
}
