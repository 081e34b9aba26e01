/*
 * Shows a fixed list of recommended doctors fetched in one call, without paging. The base list
 * asks this class for the layout, layout manager, divider, adapter and request. requestApi ignores
 * both the load status and the page, and hasLoadMore returning false keeps the list to that single
 * response. Tapping a row opens DoctorInfoActivity for that doctor.
 */
package com.garvovex.tcmlive.project.search.doctor;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.SearchService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.DoctorBean;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.project.activity.DoctorInfoActivity;
import com.garvovex.tcmlive.project.base.fragment.BaseListFragment;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;

import java.util.List;

/**
 * 推荐搜索的医生数据
 */

public class SearchRecommendedDoctorFragment extends BaseListFragment<DoctorBean> {
    @Override
    public int getLayoutId() {
        // A side effect inside a layout getter: each call marks the fragment as visible to the
        // user before the layout id is returned.
        setUserVisibleHint(true);
        return R.layout.fragment_search_recommend_doctor;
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
        // Uses the default adapter, so the recommend badge follows each doctor's re_status here.
        return new SearchDoctorAdapter();
    }

    @Override
    public Observable<List<DoctorBean>> requestApi(LoadStatus loadType, String page) {
        // loadType and page go unused; BaseRespFunc unwraps the response straight into the doctor
        // list.
        return Api.getService(SearchService.class)
                .recommendDoctor()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<List<DoctorBean>>());
    }

    @Override
    public boolean hasLoadMore() {
        return false;
    }

    @Override
    public RecyclerView.OnItemTouchListener setOnItemTouchListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the doctor by position in the adapter data and passes its id as the
                // "doctorId" extra.
                DoctorBean doctor = mAdapter.getData().get(position);
                Intent intent = new Intent(getActivity(), DoctorInfoActivity.class);
                intent.putExtra("doctorId", doctor.getDoctor_id());

                startActivity(intent);
            }
        };
    }
}
