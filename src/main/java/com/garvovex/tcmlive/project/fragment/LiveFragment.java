/*
 * Shows a two-column list of videos, grouped under date headers, and starts the flow for going
 * live. requestApi fetches one page from the vods request for the stored user and saves the total
 * page count. It then passes the page through grouping, which inserts a header item wherever the
 * date string changes. Tapping an item plays it unless its type marks it as still processing. The
 * toolbar's start-live button first asks the server whether the user is an anchor, then either
 * opens the live screen or calls applyAnchor and routes by the returned audit status.
 */
package com.garvovex.tcmlive.project.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.ApplyAnchorBean;
import com.garvovex.tcmlive.net.model.VerifyAnchorBean;
import com.garvovex.tcmlive.net.model.VideoBean;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.activity.AuthenticationActivity;
import com.garvovex.tcmlive.project.adapter.LiveAdapter;
import com.garvovex.tcmlive.project.livestream.activity.StartLiveActivity;
import com.garvovex.tcmlive.project.videoplay.ActivityHelper;
import com.garvovex.tcmlive.tools.RxUtils;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.title.ToolBarLayout;
import com.ws.common.utils.TimeUtils;
import com.ws.common.utils.ToastUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 直播视频列表。
 */

public class LiveFragment extends BaseListFragment<VideoBean> implements ToolBarLayout.OnActionListener {

    @BindView(R.id.toolBarLayout)
    ToolBarLayout mToolBarLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    public void initView() {
        super.initView();
        // The right button is as wide as its text and fills the toolbar's height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Registered with id start_live, which onActionClick routes to verifyAnchor.
        mToolBarLayout.addRightTextButton(getString(R.string.start_live),R.id.start_live,lp);
        mToolBarLayout.setOnActionListener(this);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public BaseQuickAdapter<VideoBean, BaseViewHolder> getListAdapter() {
        return new LiveAdapter(new ArrayList<>());
    }

    /**
     * Passes the stored user's id as both the first and second argument of HttpParams.vods, along
     * with the page and PAGE_SIZE. The total page count is saved before the videos are regrouped,
     * and the lifecycle binding ends the request along with the fragment.
     */
    @Override
    public Observable<List<VideoBean>> requestApi(String page) {
        String userId  = UserDBManager.getInstance().getUser().getUser_id();
        Map<String, Object> map = HttpParams.vods(userId,userId,page,String.valueOf(PAGE_SIZE));
        return TCMLiveApiProvider.getInstance()
                .vods(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .doOnNext(videoListBaseResp -> setTotalPage(videoListBaseResp.getTotal_pages()))
                .map(videoListBaseResp -> grouping(videoListBaseResp.getVods()));

    }

    /**
     * 直播列表分组展示
     */
    private List<VideoBean> grouping(List<VideoBean> list){
        // Walks the page in order and inserts a header VideoBean, built from true and the date
        // string, before the first video of each run with the same date string. headString starts
        // as null, so the first video always gets a header. Example: dates A, A, B give header A,
        // v1, v2, header B, v3. Only consecutive equal dates merge, so a date that returns later
        // gets a second header. Each page is grouped on its own, so a date spanning two pages gets
        // a header on each.
        List<VideoBean> tempList = new ArrayList<>();
        String headString = null;
        for (int i = 0; i < list.size(); i++){
            VideoBean videoBean = list.get(i);
            // create_time must parse as a long; a null or non-numeric value makes parseLong throw
            // NumberFormatException inside the map step, so the page request ends with an error.
            long createTime = Long.parseLong(videoBean.getCreate_time());
            String head = TimeUtils.second2String(createTime);
            if(!head.equals(headString)){
                //日期相同就不用再加header
                VideoBean tag = new VideoBean(true,head);
                tempList.add(tag);
                headString = head;
            }
            tempList.add(videoBean);
        }
        return tempList;
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public String setEmptyContent() {
        return "还没有直播视频，快去直播吧";
    }

    /**
     * Uses the library's OnItemClickListener, so only taps on the whole item are handled.
     */
    @Override
    public RecyclerView.OnItemTouchListener setOnItemTouchListener() {
        OnItemClickListener clickListener = new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoBean item = mAdapter.getData().get(position);
                if(item != null){
                    // Type "2" shows a toast only, and any other type opens the player.
                    if(item.getType().equals("2")){
                        //正在处理中
                        ToastUtils.showShort("视频正在处理中,暂时无法观看");
                    }else {
                        ActivityHelper.startVideoPlay(getActivity(),item);
                    }
                }
            }
        };
        return clickListener;
    }

    /**
     * Only start_live is handled, and it runs the anchor check instead of opening the live screen
     * directly.
     */
    @Override
    public void onActionClick(View view) {
        switch (view.getId()){
            case R.id.start_live:
                verifyAnchor();
                break;
        }
    }

    /**
     * Asks the server whether the stored user is an anchor. On success, anchors go straight to
     * StartLiveActivity and everyone else goes on to applyAnchor. Errors are left to
     * DefaultObserver's default handling.
     */
    private void verifyAnchor(){
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        TCMLiveApiProvider.getInstance()
                .verifyAnchor(HttpParams.verifyAnchor(userId))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<VerifyAnchorBean>() {
                    @Override
                    public void onSuccess(VerifyAnchorBean resp) {
                        if(resp.is_anchor()){
                            //已经是主播，进入直播间
                            startActivity(new Intent(getActivity(),StartLiveActivity.class));
                        }else{
                            //不是主播,查询时候有申请过
                            applyAnchor();
                        }
                    }
                });
    }

    /**
     * Fetches the user's application status and routes by audit_status. Status 1 opens
     * AuthenticationActivity with no extras, status 2 opens it with the response under the extra
     * "data", and status 3 shows a toast. Status 4, or any other value, does nothing.
     */
    private void applyAnchor(){
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        TCMLiveApiProvider.getInstance()
                .applyAnchor(HttpParams.applyAnchor(userId))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<ApplyAnchorBean>() {
                    @Override
                    public void onSuccess(ApplyAnchorBean resp) {
                        switch (resp.getAudit_status()){
                            case 1://未认证过
                                Intent intent = new Intent(getActivity(),AuthenticationActivity.class);
                                startActivity(intent);
                                break;
                            case 2://审核中
                                Intent intent2 = new Intent(getActivity(),AuthenticationActivity.class);
                                intent2.putExtra("data",resp);
                                startActivity(intent2);
                                break;
                            case 3://不通过
                                ToastUtils.showShort("实名认证未通过");
                                break;
                            case 4://通过
                        }
                    }
                });
    }

}
