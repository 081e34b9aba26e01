/*
 * Supplies a one-column list of recommended videos to the shared list base class. The base class
 * calls requestApi with a page number, and the result is the video list taken out of the
 * recommendation response. The request uses the user that LoginActivity.onLoginSuccess stores
 * through UserDBManager, so a login must have happened first.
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
import com.garvovex.tcmlive.net.model.RecommendationBean;
import com.garvovex.tcmlive.net.model.VideoBean;
import com.garvovex.tcmlive.project.adapter.RecommendationAdapter;
import com.garvovex.tcmlive.tools.RxUtils;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

public class TestFragment extends BaseListFragment<VideoBean> {

    @Override
    public void initView() {
        super.initView();
        // Sets the visibility hint to true itself, right after the base setup, instead of waiting
        // for a host to set it.
        setUserVisibleHint(true);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // No item decoration is supplied for this list.
        return null;
    }

    @Override
    public BaseQuickAdapter<VideoBean, BaseViewHolder> getListAdapter() {
        return new RecommendationAdapter();
    }

    /**
     * Builds the parameters from the stored user's id, the page number the base class passes in
     * and its PAGE_SIZE. BaseRespFunc unwraps the response envelope, then the schedulers and the
     * fragment lifecycle binding are applied. The last flatMap emits only the videos of the
     * RecommendationBean.
     */
    @Override
    public Observable<List<VideoBean>> requestApi(String currNum) {
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        Map<String, Object> params = HttpParams.recommendation(userId, currNum, String.valueOf(PAGE_SIZE));
        return TCMLiveApiProvider.getInstance().recommendation(params)
                .flatMap(new BaseRespFunc<>())
                .compose(RxUtils.<RecommendationBean>rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new Function<RecommendationBean, ObservableSource<List<VideoBean>>>() {
                    @Override
                    public ObservableSource<List<VideoBean>> apply(@NonNull RecommendationBean data) throws Exception {
                        return Observable.just(data.getVideos());
                    }
                });
    }

    /**
     * Reports to the base list that this list has no load-more.
     */
    @Override
    public boolean hasLoadMore() {
        return false;
    }

    @Override
    public RecyclerView.OnItemTouchListener setOnItemTouchListener() {
        // The click handler is left empty, so tapping a video does nothing.
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        };
    }
}
