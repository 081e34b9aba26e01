/*
 * Shows paged doctor search results for the current keyword. The keyword arrives through the RxBus
 * handler setKey, which tells the parent BaseSearchFragment whether the keyword is empty and, when
 * it is not, starts a refresh. The base list then calls requestApi with a page, and each response
 * records the total page count. Rows hide the recommend badge and open DoctorInfoActivity on tap.
 */
package com.garvovex.tcmlive.project.search.doctor;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.SearchService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.DoctorBean;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.project.activity.DoctorInfoActivity;
import com.garvovex.tcmlive.project.base.fragment.BaseListFragment;
import com.garvovex.tcmlive.project.search.BaseSearchFragment;
import com.garvovex.tcmlive.project.search.model.SearchBean;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 搜索医生结果
 */

public class SearchDoctorResultFragment extends BaseListFragment<DoctorBean> {
    /**
     * Sent as the search type so that the service returns doctor results.
     */
    private String type = "doctor";//搜索类型：医生
    /**
     * Null until the first code-130 event; every request uses the key that was set last.
     */
    private String key;
    /**
     * Left empty, so this class starts no request of its own until setKey receives a non-empty
     * keyword.
     */
    @Override
    protected void delayLoad() {
    }

    @Subscribe(code = 130)
    public void setKey(String key) {
        this.key = key;
        // 向主界面发通知
        Fragment parentFragment = getParentFragment();
        // The instanceof check is also false for a null parent, so a detached fragment skips the
        // switch.
        if (parentFragment instanceof BaseSearchFragment) {
            ((BaseSearchFragment) parentFragment).switchFragment(TextUtils.isEmpty(key));
        }
        // 如果搜索词不为空，即开始请求数据
        if (!TextUtils.isEmpty(key)) {
            // A new keyword triggers a REFRESH load, while an empty one only notifies the parent
            // and sends nothing.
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
    public BaseQuickAdapter<DoctorBean, BaseViewHolder> getListAdapter() {
        SearchDoctorAdapter adapter = new SearchDoctorAdapter();
        // Search results never show the recommend badge.
        adapter.setShowRecommend(false);
        return adapter;
    }

    @Override
    public Observable<List<DoctorBean>> requestApi(LoadStatus loadType, String page) {
        // BaseRespFunc unwraps the response into a SearchBean. On each success the chain sends
        // RxBus code 127 and stores total_pages, then emits only the doctor list. The page size
        // goes out as a string, like the page.
        return Api.getService(SearchService.class)
                .search(key, type, page, String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<SearchBean>())
                .doOnNext(new Consumer<SearchBean>() {
                    @Override
                    public void accept(SearchBean data) throws Exception {
                        RxBus.get().send(127);
                        setTotalPage(data.getTotal_pages());
                    }
                })
                .map(SearchBean::getDoctors);
    }

    @Override
    public boolean hasLoadMore() {
        // Load-more stays enabled; the page total recorded in requestApi is what the base list
        // receives for paging.
        return true;
    }

    @Override
    public RecyclerView.OnItemTouchListener setOnItemTouchListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, and the doctor id is passed
                // under the "doctorId" extra.
                DoctorBean doctor = mAdapter.getData().get(position);
                Intent intent = new Intent(getActivity(), DoctorInfoActivity.class);
                intent.putExtra("doctorId", doctor.getDoctor_id());

                startActivity(intent);
            }
        };
    }

}
