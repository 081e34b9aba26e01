/*
 * Shows a paged list of videos the user has bought and lets each row open the author's profile,
 * start playback, or open a menu to follow, collect or report. Each page is requested as type
 * "buy". The total page count is recorded and the videos are grouped by day before the list is
 * handed to the base list. Row taps arrive through the child-click listener, which reads the row
 * as a Video and dispatches on the tapped view's id. Follow and collect send the inverse of the
 * row's current flag and write the server's answer back onto the row objects.
 */
package com.garvovex.tcmlive.project.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.project.base.activity.BaseListActivity;
import com.garvovex.tcmlive.project.main.ListMenu;
import com.garvovex.tcmlive.project.main.ReportActivity;
import com.garvovex.tcmlive.project.search.PublicRequestHelper;
import com.garvovex.tcmlive.project.user.model.BuyVideo;
import com.garvovex.tcmlive.project.user.model.BuyVideoBean;
import com.garvovex.tcmlive.project.user.model.IGrouped;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.ActivityHelper;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.ws.common.title.ToolBarLayout;
import com.ws.common.utils.ClassUtils;
import com.ws.common.utils.LogUtils;
import com.ws.common.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的视频
 */

public class MyBuyVideoActivity extends BaseListActivity<BuyVideo> {

    @Override
    public String getPageName() {
        return "购买的视频";
    }
    @Override
    public void setupToolBarLayout(ToolBarLayout toolbar) {
        toolbar.setTitle("购买的视频");
        toolbar.setDefaultBackButton();
    }
    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        DividerItemDecoration decoration = new DividerItemDecoration();
        // Separates rows with a divider whose height is set to 10, in whatever unit
        // DividerItemDecoration uses.
        decoration.setDividerHeight(10);
        return decoration;
    }

    @Override
    public BaseQuickAdapter<BuyVideo, BaseViewHolder> getListAdapter() {
        return new BuyVideoAdapter();
    }

    @Override
    public Observable<List<BuyVideo>> requestApi(LoadStatus status, String currNum) {
        // Requests one page of bought videos, with currNum and PAGE_SIZE both sent as strings.
        // Schedulers are applied first, then BaseRespFunc unwraps the response into a
        // BuyVideoBean.
        return Api.getService(UserService.class)
                .buyVideoList("buy", currNum, String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .doOnNext(new Consumer<BuyVideoBean>() {
                    @Override
                    public void accept(BuyVideoBean resp) throws Exception {
                        setTotalPage(resp.getTotal_pages());
                        List<BuyVideo> data = null;
                        // Only on MORE is the adapter's current list passed as the second grouping
                        // argument. For any other status null is passed, so the grouping receives
                        // only the new page.
                        if (LoadStatus.MORE == status) { //加载更多
                            data = mAdapter.getData();
                        }
                        IGrouped.groupedByDay(resp.getVideos(), data);
                    }
                })
                .map(BuyVideoBean::getVideos);
    }

    @Override
    public int setEmptyIcon() {
        return R.drawable.icon_video_empty;
    }

    @Override
    public String setEmptyContent() {
        return "暂无购买视频~";
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public RecyclerView.OnItemTouchListener onItemTouchListener() {
        return new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Adapter items are BuyVideo and are read here as Video. The position is the data
                // index.
                Video bean = (Video) mAdapter.getData().get(position);
                if (view.getId() == R.id.dropDown) {
                    // getViewByPosition counts header rows as positions, so the header count is
                    // added to the data index. With one header, data row 3 is looked up at
                    // position 4. The menu is anchored to that row's anchor view.
                    View anchor = adapter.getViewByPosition(adapter.getHeaderLayoutCount() + position, R.id.anchor);
                    showItemMenuDialog(anchor, bean);
                } else if (view.getId() == R.id.avatar
                        || view.getId() == R.id.ll_info) {
                    // Tapping the avatar or the info block opens the author's profile by user id.
                    UserInfoActivity.start(mContext, bean.getUser_id());
                } else if(view.getId() == R.id.image) {
                    clickImage(bean);
                }
            }
        };
    }

    private void clickImage(Video bean) {
        Video video = ClassUtils.merge(Video.class, bean);
        ActivityHelper.startVideoPlay(mContext, video);
    }


    private void showItemMenuDialog(View anchor, Video bean) {
        // Each toggle entry gets two labels, two icons and two colors, plus this row's current
        // flag. The report entry has one of each.
        ListMenu.Item followItem = new ListMenu.Item("取消关注", "添加关注", R.drawable.icon_item_follow_nor, R.drawable.icon_item_follow_per, R.color.gray_999999, R.color.orange_dfb17b, bean.isIs_follow());
        ListMenu.Item collectItem = new ListMenu.Item("取消收藏", "加入收藏", R.drawable.icon_item_collect_nor, R.drawable.icon_item_collect_per, R.color.gray_999999, R.color.orange_dfb17b, bean.isIs_collect());
        ListMenu.Item reportItem = new ListMenu.Item("我要举报", R.drawable.icon_item_report_per, R.color.orange_dfb17b);
        List<ListMenu.Item> items = new ArrayList<>();
        items.add(followItem);
        items.add(collectItem);
        items.add(reportItem);

        new ListMenu(mContext)
                .setOnItemClickListener((item, view, position) -> {
                    // Positions match the order in which items were added above: 0 is follow, 1 is
                    // collect, 2 is report. Reordering the list means changing these cases too.
                    switch (position) {
                        case 0:
                            follow(bean);
                            break;
                        case 1:
                            collect(bean);
                            break;
                        case 2:
                            report(bean.getVideo_id());
                            break;
                    }
                })
                .show(anchor, items);
    }

    private void follow(Video item) {
        String userId = item.getUser_id();
        boolean isFollow = item.isIs_follow();
        // Sends the opposite of the row's follow flag, so a followed author is unfollowed and an
        // unfollowed one is followed.
        PublicRequestHelper.followUser(userId, !isFollow, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The flag is set from the server's answer, not from the value that was sent.
                item.setIs_follow(aBoolean);
                if (aBoolean) {
                    ToastUtils.showShort("关注成功");
                } else {
                    ToastUtils.showShort("取消关注");
                }
                // The same author can appear on several bought videos, so every row with a
                // matching user id gets the new follow flag. With three rows by one author, all
                // three change.
                for (Video bean : mAdapter.getData()) {
                    String userId = item.getUser_id();
                    if (userId.equals(bean.getUser_id())) {//同一个用户
                        bean.setIs_follow(item.isIs_follow());
                    }
                }
            }
            // onFailure does nothing, so the row flags stay as they were.
            @Override
            public void onFailure(Throwable e) {}
        });
    }

    private void collect(Video item) {
        String videoId = item.getVideo_id();
        boolean isCollect = item.isIs_collect();
        // Toggles collection for this video only. Unlike follow, no other rows are updated,
        // because the flag belongs to the video.
        PublicRequestHelper.collect(videoId, !isCollect, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                item.setIs_collect(aBoolean);
                if (aBoolean) {
                    ToastUtils.showShort("收藏成功");
                } else {
                    ToastUtils.showShort("取消收藏");
                }
            }
            @Override
            public void onFailure(Throwable e) {}
        });
    }

    private void report(String videoId) {
        // The report page address is built by placing the logged-in user's id first and the video
        // id second in the MessageFormat pattern. That address is then opened in ReportActivity.
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        String reportUrl = MessageFormat.format("https://report.example/report/{0}/{1}", userId, videoId);
        LogUtils.e("举报url地址->" + reportUrl);
        ReportActivity.start(mContext, "举报", reportUrl);
    }


}
