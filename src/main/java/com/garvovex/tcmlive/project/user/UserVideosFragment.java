/*
 * Lists one user's videos a page at a time, with no pull-to-refresh and an empty-state layout when
 * there are none. UserInfoActivity creates it with the user id in its arguments and uses
 * getAdapter and getRecyclerView to add its header and scroll handling. requestApi asks the
 * user-videos endpoint for the page, records the total page count from the response and passes
 * only the video list on. A tap on a row opens playback through ActivityHelper.
 */
package com.garvovex.tcmlive.project.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.project.base.fragment.BaseListFragment;
import com.garvovex.tcmlive.project.main.model.VideoListBean;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.ActivityHelper;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.ws.common.utils.ClassUtils;

import io.reactivex.Observable;

import java.util.List;

public class UserVideosFragment extends BaseListFragment<Video> {

    private String userId;

    @Override
    public void initView() {
        super.initView();
        setUserVisibleHint(true);
        // Over-scroll glow is turned off for the list.
        mPtrRecyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void parseIntent(Bundle bundle) {
        // The id comes from the arguments UserInfoActivity sets before adding this fragment.
        userId = bundle.getString("userId");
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
        return new UserVideosAdapter();
    }

    @Override
    public Observable<List<Video>> requestApi(LoadStatus status, String currNum) {
        // The literal "user" is always sent as the first argument, together with this fragment's
        // userId and the page values.
        return Api.getService(UserService.class)
                .userVideos("user", userId, currNum, String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .doOnNext(resp -> setTotalPage(resp.getTotal_pages()))
                .map(VideoListBean::getVideo);
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    /**
     * Lets the hosting activity add its profile header to this list.
     */
    public BaseQuickAdapter<Video, BaseViewHolder> getAdapter() {
        return mAdapter;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mPtrRecyclerView.getRecyclerView();
    }

    @Override
    public RecyclerView.OnItemTouchListener setOnItemTouchListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Hands ActivityHelper the result of ClassUtils.merge on the tapped row rather
                // than the row itself.
                Video item = mAdapter.getData().get(position);
                Video video = ClassUtils.merge(Video.class, item);
                ActivityHelper.startVideoPlay(getActivity(), video);
            }
        };
    }

    @Override
    public boolean isPullRefresh() {
        // Disables pull-to-refresh, so the host's header sits at the very top of the list.
        return false;
    }

    @Override
    public View setupEmptyView() {
        return View.inflate(getActivity(), R.layout.user_videos_empyt, null);
    }
}
