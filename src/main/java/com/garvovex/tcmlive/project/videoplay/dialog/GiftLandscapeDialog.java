/*
 * Landscape gift picker: gifts sit in a single horizontal row on top of the shared selection,
 * counter and send logic of BaseGiftDialog. setData stores the list in the base class and hands
 * the same list to the adapter, so both see the same select flags.
 */
package com.garvovex.tcmlive.project.videoplay.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.PropBean;
import com.garvovex.tcmlive.project.videoplay.adapter.GiftLandscapeAdapter;

import java.util.List;

/**
 * A custom dialog for choose gift in the landscape
 */

public class GiftLandscapeDialog extends BaseGiftDialog {


    /**
     * Assigned in initView during the superclass constructor; it must keep no initializer, which
     * would run later and reset it to null.
     */
    private GiftLandscapeAdapter mAdapter;

    public GiftLandscapeDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_landscape_gift_layout;
    }


    @Override
    public void setData(List<PropBean> data) {
        super.setData(data);
        // mAdapter already exists here, because initView ran in the constructor.
        mAdapter.setNewData(data);
    }

    @Override
    protected void initView() {
        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        mAdapter = new GiftLandscapeAdapter();

        mRecyclerView.setAdapter(mAdapter);


        mRecyclerView.addOnItemTouchListener(getOnItemTouchListener());
        // Binding gives the adapter its RecyclerView, which getViewByPosition in the shared tap
        // listener needs.
        mAdapter.bindToRecyclerView(mRecyclerView);

        // The base counter and send views are wired last; their setup only finds views and sets
        // listeners, so it does not depend on the list.
        super.initView();

    }


}
