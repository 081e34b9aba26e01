/*
 * Shows a paged list of the account's transactions for one category taken from the launch intent,
 * split into month groups whose first row carries that month's summary. parseIntent turns the
 * video and prop subtypes into the request type "income" and keeps the subtype in incomeType;
 * requestApi sends both values to the transactions endpoint. For each page it records the total
 * page count, groups the rows by month and attaches month summaries. initData fetches those
 * summaries separately, and either request may finish first, so updateGroupHead runs after both
 * and does nothing until the summaries exist.
 */
package com.garvovex.tcmlive.project.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.net.model.TransactionBean;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.adapter.TransactionAdapter;
import com.garvovex.tcmlive.project.base.activity.BaseListActivity;
import com.garvovex.tcmlive.project.user.model.DetailMonthBean;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.ws.common.title.ToolBarLayout;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionsActivity extends BaseListActivity<TransactionBean.Details> {

    /**
     * Values passed to start as the category; video and prop are income subtypes and are never
     * sent as the request type themselves.
     */
    public static final String type_all = "all";
    public static final String type_out = "expenditure";
    public static final String type_video = "video";
    public static final String type_prop = "prop";
    private String pageName;
    private String type;
    private String incomeType;

    private List<DetailMonthBean> detailMonthBeans;


    public static void start(Context context, String type) {
        Intent intent = new Intent(context, TransactionsActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent(Intent intent) {
        type = intent.getStringExtra("type");
        // A missing or empty extra falls back to the full list.
        if(TextUtils.isEmpty(type)){
            type = type_all;
        }
        // Example: "video" gives incomeType "video" and type "income"; "expenditure" stays as it
        // is and gets incomeType "".
        if(type.equals(type_video) || type.equals(type_prop)){
            this.incomeType = type;
            type = "income";
        }else {
            this.incomeType = "";
        }

        // The video and prop cases test incomeType because type has already been rewritten to
        // "income" above.
        if (type_all.equals(type)) {
            pageName = "账单明细";
        } else if (type_video.equals(incomeType)) {
            pageName = "视频收入";
        } else if (type_prop.equals(incomeType)) {
            pageName = "礼物收入";
        } else if (type_out.equals(type)) {
            pageName = "支出";
        }
    }

    @Override
    public void setupToolBarLayout(ToolBarLayout toolbar) {
        toolbar.setDefaultBackButton();
        toolbar.setTitle(getPageTitle());
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    private String getPageTitle() {
        String pageTitle;
        // Anything that is neither all nor income, such as expenditure, gets the expense title;
        // within income, every subtype except prop gets the video title.
        if (type.equals(type_all)) {
            pageTitle = "账户明细";
        } else if (type.equals("income")) {
            if (incomeType.equals(type_prop)) {
                pageTitle = "礼物收入";
            } else {
                pageTitle = "视频收入";
            }
        } else {
            pageTitle = "支出详情";
        }
        return pageTitle;
    }

    @Override
    public void initData() {

        // Month summaries are loaded once. On success every row already loaded is re-tagged, so
        // headers shown before the summaries arrived get their totals, and then the whole list is
        // redrawn.
        Api.getService(UserService.class).detailMonth()
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<List<DetailMonthBean>>() {
                    @Override
                    public void onSuccess(List<DetailMonthBean> resp) {
                        detailMonthBeans = resp;
                        updateGroupHead(mAdapter.getData());
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration();
    }

    @Override
    public BaseQuickAdapter<TransactionBean.Details, BaseViewHolder> getListAdapter() {
        // For video or prop the adapter gets the subtype, which picks the month totals it shows.
        return new TransactionAdapter(TextUtils.isEmpty(incomeType) ? type : incomeType);
    }

    @Override
    public RecyclerView.OnItemTouchListener onItemTouchListener() {
        return null;
    }

    @Override
    public Observable<List<TransactionBean.Details>> requestApi(LoadStatus status, String currNum) {
        // currNum and PAGE_SIZE select the page; incomeType is "" unless a video or prop subtype
        // was chosen.
        return Api.getService(UserService.class).transactions(type, incomeType, currNum, String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .doOnNext(new Consumer<TransactionBean>() {
                    @Override
                    public void accept(TransactionBean resp) throws Exception {
                        // doOnNext runs before the map below, so the page count and grouping use
                        // the full response before only the detail rows reach the base list.
                        setTotalPage(resp.getTotal_pages());
                        List<TransactionBean.Details> list = null;
                        // groupedByMonth gets the rows already shown only when loading more; on
                        // any other load it gets null.
                        if (status == LoadStatus.MORE) {
                            list = mAdapter.getData();
                        }
                        TransactionBean.groupedByMonth(resp.getDetails(), list);
                        updateGroupHead(resp.getDetails());
                    }
                })
                .map(TransactionBean::getDetails);
    }

    /**
     * Tags each row that starts a month group with the matching summary, looked up by a
     * "year,month" key. Example: a summary with year Y and month M is stored under "Y,M", and a
     * group title starting "Y,M," finds it. A group with no summary gets null.
     */
    private void updateGroupHead(List<TransactionBean.Details> list) {
        Map<String, DetailMonthBean> temp = new HashMap<>();
        // Returns before the summaries arrive; initData's callback repeats the tagging for all
        // loaded rows later.
        if (detailMonthBeans == null)
            return;
        for (DetailMonthBean bean : detailMonthBeans) {
            temp.put(bean.getYear() + "," + bean.getMonth(), bean);
        }

        for (int i = 0; i < list.size(); i++) {
            TransactionBean.Details details = list.get(i);
            if (details.isGroupFirst()) {
                // Group titles must contain at least two comma-separated parts; anything after the
                // second part is ignored for the lookup.
                String[] split = details.getGroupTitle().split(",");
                String key = split[0] + "," + split[1];
                DetailMonthBean monthBean = temp.get(key);
                details.setMonthBean(monthBean);
            }
        }
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public String setEmptyContent() {
        // The empty-state text reuses the page title chosen from type and incomeType.
        return String.format("暂无%s~", getPageTitle());
    }

    @Override
    public int setEmptyIcon() {
        return R.drawable.icon_empty_bill;
    }
}
