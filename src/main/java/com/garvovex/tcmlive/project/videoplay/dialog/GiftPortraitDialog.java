/*
 * Portrait gift picker: gifts are laid out in a four-column grid from its own layout, with the
 * same shared selection, counter and send behaviour as the landscape dialog. setData passes the
 * list to both the base class and the adapter.
 */
package com.garvovex.tcmlive.project.videoplay.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.PropBean;
import com.garvovex.tcmlive.project.videoplay.adapter.GiftLandscapeAdapter;

import java.util.List;

/**
 *  A custom dialog for choose gift in the Portrait mode
 */

public class GiftPortraitDialog extends BaseGiftDialog {


    /**
     * Set in initView during the superclass constructor, so it must keep no initializer.
     */
    private GiftLandscapeAdapter mAdapter;

    public GiftPortraitDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_portait_gift_layout;
    }

    @Override
    public void setData(List<PropBean> data) {
        super.setData(data);
        mAdapter.setNewData(data);
    }

    @Override
    protected void initView() {
        // The base counter and send views are wired before the grid.
        super.initView();
        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);


        // With 4 columns, 10 gifts fill rows of 4, 4 and 2.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 4);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new GiftLandscapeAdapter();

        // Binding gives the adapter its RecyclerView, which getViewByPosition in the shared tap
        // listener needs.
        mAdapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);


        mRecyclerView.addOnItemTouchListener(getOnItemTouchListener());

    }


}
