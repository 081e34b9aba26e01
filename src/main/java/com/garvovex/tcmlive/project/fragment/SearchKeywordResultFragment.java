/*
 * Shows the video results of a keyword search as a vertical list by supplying the parts
 * BaseSearchResultFragment asks for: layout manager, divider, adapter, request and empty text.
 * requestApi sends the keyword, the page number and PAGE_SIZE for one page, records the total page
 * count from the response, then emits only the videos. Tapping a row opens playback for that
 * video.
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
import com.garvovex.tcmlive.net.model.SearchBean;
import com.garvovex.tcmlive.net.model.VideoBean;
import com.garvovex.tcmlive.project.adapter.SearchListAdapter;
import com.garvovex.tcmlive.project.videoplay.ActivityHelper;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;

import java.util.List;

public class SearchKeywordResultFragment extends BaseSearchResultFragment<VideoBean> {

    private SearchListAdapter searchListAdapter;

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        return layoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(0);
    }

    @Override
    public BaseQuickAdapter<VideoBean, BaseViewHolder> getListAdapter() {
        // A new adapter is created and also kept in searchListAdapter each time this is called.
        searchListAdapter = new SearchListAdapter();
        return searchListAdapter;
    }

    @Override
    public Observable<List<VideoBean>> requestApi(String currNum) {
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        // After BaseRespFunc unwraps the SearchBean, doOnNext stores total_pages before map
        // reduces the bean to its video list, so the count is set before the page is delivered;
        // here the lifecycle binding sits after the flatMap.
        return TCMLiveApiProvider.getInstance().search(HttpParams.search(userId, getKeyword(), currNum, String.valueOf(PAGE_SIZE)))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<SearchBean>())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .doOnNext((searchBean -> setTotalPage(searchBean.getTotal_pages())))
                .map(SearchBean::getVods);
    }

    @Override
    public String setEmptyContent() {
        // Empty-state text shown when a search returns no videos.
        return "没有搜索到相关的视频哦";
    }

    @Override
    public boolean hasLoadMore() {
        // Enables paging, which relies on the total page count set in requestApi.
        return true;
    }

    @Override
    public RecyclerView.OnItemTouchListener setOnItemTouchListener() {
        return new com.chad.library.adapter.base.listener.OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the inherited mAdapter's data, i.e. the adapter returned by
                // getListAdapter.
                VideoBean item = mAdapter.getData().get(position);
                ActivityHelper.startVideoPlay(getActivity(),item);
            }
        };
    }
}
