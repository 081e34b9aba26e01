/*
 * Lists doctors in pages inside its own layout, using the shared list fragment with DoctorAdapter
 * rows. requestApi asks for one page of doctors for the logged-in user, parses the total page
 * count from a string, and passes on only the doctor list. Tapping a row opens
 * DoctorDetailsActivity with that doctor's id.
 */
package com.garvovex.tcmlive.project.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.DoctorBean;
import com.garvovex.tcmlive.project.activity.DoctorDetailsActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class DoctorFragment extends BaseListFragment<DoctorBean.Bean> {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_doctor_layout;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Uses the no-argument divider constructor, where the other list screens here pass 0.
        return new DividerItemDecoration();
    }

    @Override
    public BaseQuickAdapter<DoctorBean.Bean, BaseViewHolder> getListAdapter() {
        return new DoctorAdapter();
    }

    @Override
    public Observable<List<DoctorBean.Bean>> requestApi(String currNum) {
        // Here the lifecycle binding comes before the scheduler transformer, the reverse of the
        // other list fragments. Unlike the fans and contribution requests, no page size is sent.
        return TCMLiveApiProvider.getInstance()
                .doctors(HttpParams.doctors(UserDBManager.getInstance().getUser().getUser_id(), currNum))
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc())
                .doOnNext(doctorBean -> setTotalPage(Integer.parseInt(doctorBean.getTotal_pages())))
                .map((Function<DoctorBean, List<DoctorBean.Bean>>) DoctorBean::getDoctors);
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public String setEmptyContent() {
        // Shown by the base list when no doctors are returned.
        return "暂时还没有名医~";
    }

    @Override
    public RecyclerView.OnItemTouchListener setOnItemTouchListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mAdapter's current data; the doctor id travels as the doctorId
                // extra.
                DoctorBean.Bean item = mAdapter.getData().get(position);
                Intent intent = new Intent(getActivity(), DoctorDetailsActivity.class);
                intent.putExtra("doctorId", item.getDoctor_id());
                startActivity(intent);
            }
        };
    }
}
