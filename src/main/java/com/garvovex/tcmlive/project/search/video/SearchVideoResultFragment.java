/*
 * Lists videos that match a search key, paged by the base list class. The key arrives as a bus
 * event with code 128. setKey stores it, tells a parent search fragment whether the key is empty,
 * and refreshes for a non-empty key. requestApi queries the search service with type "video",
 * records the total page count, sends code 127 and passes the videos from the SearchBean on.
 * Tapping a row starts video playback for that item.
 */
package com.garvovex.tcmlive.project.search.video;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.SearchService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.project.base.fragment.BaseListFragment;
import com.garvovex.tcmlive.project.search.BaseSearchFragment;
import com.garvovex.tcmlive.project.search.model.SearchBean;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.ActivityHelper;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class SearchVideoResultFragment extends BaseListFragment<Video> {
    /**
     * Fixed type sent with every request; the user result fragment uses "user" on the same search
     * call.
     */
    private String type = "video";
    /**
     * Null until the first code 128 event. Every page request reads it, so load-more keeps the key
     * of the last refresh.
     */
    private String key;

    @Subscribe(code = 128)
    public void setKey(String key) {
        this.key = key;
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BaseSearchFragment){
            ((BaseSearchFragment) parentFragment).switchFragment(TextUtils.isEmpty(key));
        }
        // An empty or null key only reaches the parent; no request is made and the old list stays.
        if (!TextUtils.isEmpty(key)){
            requestData(LoadStatus.REFRESH);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration();
    }

    @Override
    public BaseQuickAdapter<Video, BaseViewHolder> getListAdapter() {
        return new SearchVideoAdapter();
    }

    @Override
    public Observable<List<Video>> requestApi(LoadStatus status, String currNum) {
        // bindFragment ends the stream with the fragment's lifecycle. doOnNext runs before map, so
        // the total page count is set before the list is delivered.
        return Api.getService(SearchService.class)
                .search(key, type, currNum, String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .doOnNext(new Consumer<SearchBean>() {
                    @Override
                    public void accept(SearchBean bean) throws Exception {
                        // Sent with no payload for each page that loads, the same code the user
                        // results send.
                        RxBus.get().send(127);
                        setTotalPage(bean.getTotal_pages());
                    }
                })
                .map(new Function<SearchBean, List<Video>>() {
                    @Override
                    public List<Video> apply(SearchBean searchBean) throws Exception {
                        // The same SearchBean also carries users; only its video list is passed on
                        // here.
                        return searchBean.getVideos();
                    }
                });
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    protected void delayLoad() {

    }

    @Override
    public String setEmptyContent() {
        return "没有搜索到相关视频";
    }

    @Override
    public int setEmptyIcon() {
        return R.drawable.icon_empty_vedio;
    }

    @Override
    public RecyclerView.OnItemTouchListener setOnItemTouchListener() {
        // Only plain row clicks are handled; this list registers no child-click actions.
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data directly, and the whole Video goes to the
                // player.
                Video item = mAdapter.getData().get(position);
                ActivityHelper.startVideoPlay(getActivity(), item);
            }
        };
    }
}
