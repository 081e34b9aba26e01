/*
 * Lists danmaku entities in the panel and lets the user toggle an upvote on each. A tap on an
 * item's tv_upvote view sends an upvote or a cancel request, chosen from the item's current state.
 * On success the item is found again by barrage id in the adapter's data, and its flag and count
 * are flipped and redrawn. Items arrive from outside through setData and addData.
 */
package com.garvovex.tcmlive.project.videoplay.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.BaseResp;
import com.garvovex.tcmlive.net.model.DanmakuBean;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.videoplay.PlayerRequest;
import com.garvovex.tcmlive.project.videoplay.adapter.DanmukuAdapter;
import com.garvovex.tcmlive.tools.RxUtils;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;

import java.util.List;

/**
 *  弹幕dialog
 */

public class DanmakuDialog extends BaseRightDialog {


    private RecyclerView mRecyclerView;
    private DanmukuAdapter mAdapter;
    private PlayerRequest mRequest;

    private BaseActivity mActivity;

    public DanmakuDialog(@NonNull Context context) {
        super(context);
        // The context must be a BaseActivity, since its lifecycle drives the network subscription;
        // any other context makes this cast throw ClassCastException.
        mActivity = (BaseActivity) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_danmuku_layout;
    }

    @Override
    protected void initView() {

        mRecyclerView = findViewById(R.id.recyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new DanmukuAdapter();

        mRecyclerView.setAdapter(mAdapter);

        // Child clicks are routed by view id, and only tv_upvote acts.
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<DanmakuBean.Entity> data = adapter.getData();
                DanmakuBean.Entity item = data.get(position);

                if (view.getId() == R.id.tv_upvote) {
                    upvote(item);
                }
            }
        });
    }

    private void upvote(DanmakuBean.Entity item) {

        String type;

        // An item already upvoted gets the cancel request ("2"); any other gets the upvote request
        // ("1").
        if (item.is_up()) {
            type = "2";
        } else {
            type = "1";
        }

        Observable<BaseResp<Object>> observable;
        if (type.equals("1")) {
            observable = Api.getService(UserService.class).upvoteDanmaku(item.getBarrage_id());
        } else {
            observable = Api.getService(UserService.class).canceDanmaku(item.getBarrage_id());
        }


        // The chain applies the scheduler helper, then binds the stream to the activity's
        // lifecycle, then unwraps the response with BaseRespFunc before the observer sees it.
        observable.compose(RxUtils.rxSchedulerHelper())

                .compose(RxLifecycleAndroid.bindActivity(mActivity.getRxLifecycle()))
                .flatMap(new BaseRespFunc())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // The list may have been replaced while the request was running, so the
                        // item is looked up by barrage id and skipped if it is gone.
                        int index = getItemIndex(item);
                        if (index >= 0 && index < mAdapter.getData().size()) {
                            // The toggle mirrors the request sent: with 5 ups and not upvoted, the
                            // item becomes upvoted with 6; cancelling from 6 gives 5.
                            item.setIs_up(!item.is_up());
                            int ups = item.getUps();
                            if (item.is_up()) {
                                ups++;
                            } else {
                                ups--;
                            }
                            item.setUps(ups);
                            // Passing the item as a payload asks the adapter to rebind only that
                            // row.
                            mAdapter.notifyItemChanged(index, item);

                        }
                    }


                });
    }

    /**
     * A linear search by barrage id; returns the first match, or -1 if none.
     */
    private int getItemIndex(DanmakuBean.Entity comment) {
        int index = -1;

        List<DanmakuBean.Entity> data = mAdapter.getData();

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getBarrage_id().equals(comment.getBarrage_id())) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * Replaces all items, while addData below appends to the current list.
     */
    public void setData(List<DanmakuBean.Entity> data) {
        mAdapter.setNewData(data);
    }

    public void addData(List<DanmakuBean.Entity> data) {
        mAdapter.addData(data);
    }
}
