/*
 * Shows a paged list of the current user's account transactions, filtered by the type and
 * incomeType extras. BaseListActivity supplies the list machinery and calls the hooks here.
 * requestApi fetches one page per call, records the total page count, and hands back that page's
 * details list.
 */
package com.garvovex.tcmlive.project.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.TransactionBean;
import com.garvovex.tcmlive.project.adapter.TransactionAdapter;
import com.garvovex.tcmlive.project.base.BaseListActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.title.ToolBarLayout;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * @Description 交易明细列表
 */
public class AccountDetailsActivity extends BaseListActivity<TransactionBean.Details> {


    private String type;
    private String incomeType;

    @Override
    public void parseIntent(Intent intent) {
        // setupToolBarLayout calls equals on both values. So type must be present, and incomeType
        // too whenever type is "income".
        type = intent.getStringExtra("type");
        incomeType = intent.getStringExtra("incomeType");
    }

    @Override
    public void setupToolBarLayout(ToolBarLayout toolbar) {
        toolbar.setDefaultBackButton();

        String title;
        // For example, type "income" with incomeType "prop" gives the gift income title, and any
        // other incomeType gives video income. Any type other than "income" gives the expense
        // title.
        if (type.equals("income")) {
            title = incomeType.equals("prop") ? "礼物收入" : "视频收入";
        } else {
            title = "支出详情";
        }
        toolbar.setTitle(title);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(0);
    }

    @Override
    public RecyclerView.OnItemTouchListener onItemTouchListener() {
        return null;
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public BaseQuickAdapter<TransactionBean.Details, BaseViewHolder> getListAdapter() {
        return new TransactionAdapter();
    }

    @Override
    public Observable<List<TransactionBean.Details>> requestApi(String currNum) {

        // The page marker currNum and PAGE_SIZE are sent as strings together with the stored
        // user's id.
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        Map<String, Object> params = HttpParams.accountDetail(userId, type, incomeType, currNum, String.valueOf(PAGE_SIZE));

        // The request is bound to the activity lifecycle, and BaseRespFunc unwraps the response.
        // doOnNext passes total_pages to setTotalPage before map reduces the response to its
        // details list.
        return TCMLiveApiProvider.getInstance().accountDetail(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .doOnNext(resp -> setTotalPage(resp.getTotal_pages()))
                .map(TransactionBean::getDetails);
    }
}
