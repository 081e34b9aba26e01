/*
 * Builds the suggestion panel of video search from two sources. One is a flow of hot keywords
 * fetched from the search service. The other is a list of up to ten past searches read from the
 * local history store. Tapping a keyword or a history entry sends its text on the bus with code
 * 126. Deleting one entry, or clearing all after confirmation, updates both the store and the
 * list. Bus code 125 reloads the history, and the clear-all view is hidden whenever the list is
 * empty.
 */
package com.garvovex.tcmlive.project.search.video;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.SearchHistoryDBManager;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.SearchService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.SearchHistory;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.base.fragment.BaseFragment;
import com.garvovex.tcmlive.project.search.model.HotKeyBean;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.garvovex.tcmlive.widget.FlowLayout;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import java.util.List;

public class SearchRecommendedVideoFragment extends BaseFragment {
    @BindView(R.id.hotRecommend)
    FlowLayout mHotRecommend;
    @BindView(R.id.historyList)
    RecyclerView mHistoryList;
    private SearchHistoryAdapter mHistoryAdapter;
    @BindView(R.id.clearAll)
    TextView mClearAll;
    @BindView(R.id.searchHistory)
    LinearLayout mSearchHistory;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_recommend_video;
    }

    @Override
    public void initView() {
        mHistoryAdapter = new SearchHistoryAdapter();
        // The layout manager refuses vertical scrolling, so the history list does not scroll by
        // itself inside the page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mHistoryList.setLayoutManager(layoutManager);
        mHistoryList.addItemDecoration(new DividerItemDecoration());
        mHistoryList.addOnItemTouchListener(getItemClickListener());
        mHistoryList.setAdapter(mHistoryAdapter);
    }

    @Override
    public void initData() {
        // loadSearchHistory uses mHistoryAdapter, which initView creates, so initView must run
        // first. History is read from the local store at once, while the hot keywords arrive later
        // from the network.
        loadSearchHistory();
        Api.getService(SearchService.class)
                .hotKeys()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<List<HotKeyBean>>() {
                    @Override
                    public void onSuccess(List<HotKeyBean> resp) {
                        createHotRecommendItem(resp);
                    }
                });
    }

    private void createHotRecommendItem(List<HotKeyBean> data) {
        // Earlier keyword views are removed so that a repeated load replaces the flow rather than
        // appending to it.
        mHotRecommend.removeAllViews();
        for (final HotKeyBean item : data) {
            View view = View.inflate(getActivity(), R.layout.item_hot_recommend, null);
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(item.getKeyword());
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            // Hot keywords show the icon and fake-bold text. Each view is freshly inflated, so the
            // other branch only needs to hide the icon.
            if (item.isHot()) {
                icon.setVisibility(View.VISIBLE);
                text.getPaint().setFakeBoldText(true);
            } else {
                icon.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own final item, so a tap sends that view's
                    // keyword.
                    RxBus.get().send(126, item.getKeyword());
                }
            });
            mHotRecommend.addView(view);
        }
    }

    /**
     * The same method serves initData and bus code 125, so the store is read again each time. The
     * argument 10 caps how many entries are shown.
     */
    @Subscribe(code = 125)
    public void loadSearchHistory() {
        List<SearchHistory> historyList = SearchHistoryDBManager.getInstance().getHistoryList(10);
        showSearchHistory(historyList);
        mHistoryAdapter.setNewData(historyList);
    }

    @OnClick(R.id.clearAll)
    public void clearAllHistory() {
        // Nothing changes until the positive button is pressed; cancelling or dismissing leaves
        // the list and the store as they were.
        new MaterialDialog.Builder(getActivity())
                .title("提示")
                .content("确定清空所有历史搜索吗?")
                .negativeText("取消")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The adapter's own list is cleared in place and redrawn before the store
                        // is emptied. showSearchHistory then sees size 0 and hides clear-all.
                        List<SearchHistory> data = mHistoryAdapter.getData();
                        data.clear();
                        mHistoryAdapter.notifyDataSetChanged();
                        showSearchHistory(data);
                        SearchHistoryDBManager.getInstance().deleteAll();
                    }
                })
                .show();

    }

    private void showSearchHistory(List<SearchHistory> list) {
        // INVISIBLE keeps the view's space in the layout, so the header does not shift when the
        // list empties.
        if (list.size() == 0) {
            mClearAll.setVisibility(View.INVISIBLE);
        } else {
            mClearAll.setVisibility(View.VISIBLE);
        }
    }

    private SimpleClickListener getItemClickListener() {
        return new SimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<SearchHistory> data = mHistoryAdapter.getData();
                SearchHistory item = data.get(position);
                // The entry is deleted from the store before it leaves the list, while position
                // still indexes it. The visibility check then uses the shortened list.
                SearchHistoryDBManager.getInstance().delete(item);
                data.remove(position);
                showSearchHistory(data);
                mHistoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<SearchHistory> data = mHistoryAdapter.getData();
                SearchHistory item = data.get(position);
                // A history entry sends its content on code 126, the same path as a hot keyword
                // tap.
                RxBus.get().send(126, item.getContent());
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        };
    }
}
