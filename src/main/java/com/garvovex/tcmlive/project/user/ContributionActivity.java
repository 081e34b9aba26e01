/*
 * Lists, page by page, the fans who sent gifts to the current user. The base list activity calls
 * requestApi with a page number, and each response records its total page count before the page's
 * items are handed over. An empty result shows a message and icon instead, and tapping a row opens
 * ContributionInfoActivity for that fan.
 */
package com.garvovex.tcmlive.project.user;

import android.content.Intent;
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
import com.garvovex.tcmlive.project.base.activity.BaseListActivity;
import com.garvovex.tcmlive.project.user.adapter.ContributionAdapter;
import com.garvovex.tcmlive.project.user.model.ContributionBean;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.ws.common.title.ToolBarLayout;

import io.reactivex.Observable;

import java.util.List;

/**
 * 贡献榜: the gifts each fan has sent to the current user; a tap opens that fan's details.
 */
public class ContributionActivity extends BaseListActivity<ContributionBean.Item> {

    @Override
    public String getPageName() {
        // Page name used by the base activity, not the title shown in the toolbar.
        return "贡献榜";
    }

    @Override
    public void setupToolBarLayout(ToolBarLayout toolbar) {
        toolbar.setTitle("贡献榜");
        toolbar.setDefaultBackButton();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration();
    }

    @Override
    public BaseQuickAdapter<ContributionBean.Item, BaseViewHolder> getListAdapter() {
        return new ContributionAdapter();
    }

    /**
     * Asks for page currNum at PAGE_SIZE items and moves the work to Rx schedulers. BaseRespFunc
     * then unwraps the response. doOnNext stores total_pages before map reduces the response to
     * its list, since after map the count is no longer reachable.
     */
    @Override
    public Observable<List<ContributionBean.Item>> requestApi(LoadStatus status, String currNum) {
        return Api.getService(UserService.class)
                .contribution(currNum, String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<ContributionBean>())
                .doOnNext(resp -> setTotalPage(resp.getTotal_pages()))
                .map(ContributionBean::getContributions);
    }

    /**
     * Text shown when the first page comes back with no items.
     */
    @Override
    public String setEmptyContent() {
        return "还没有人给你送礼物哦";
    }

    @Override
    public int setEmptyIcon() {
        return R.drawable.icon_empty_contribute;
    }

    /**
     * Turns on load-more, which then relies on the total page count set in requestApi.
     */
    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public RecyclerView.OnItemTouchListener onItemTouchListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from mAdapter's data by the tapped position.
                ContributionBean.Item item = mAdapter.getData().get(position);
                Intent intent = new Intent(mContext, ContributionInfoActivity.class);
                // The fan's id travels under the key "userId"; ContributionInfoActivity must read
                // that same key.
                intent.putExtra("userId", item.getUser_id());
                startActivity(intent);
            }
        };
    }
}
