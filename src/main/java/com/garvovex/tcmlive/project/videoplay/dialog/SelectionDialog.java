package com.garvovex.tcmlive.project.videoplay.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.adapter.SelectionAdapter;

import java.util.List;

/**
 * 选集: the author's videos, the playing one highlighted; a side panel in landscape.
 */
public class SelectionDialog extends BaseRightDialog {

    private RecyclerView mRecyclerView;
    private SelectionAdapter mAdapter;

    public SelectionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_selection_layout;
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        // A vertical list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SelectionAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Item clicks go to the listener; the adapter's data are Videos.
     */
    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        // The listener gets raw touches and has to find the tapped item itself.
        mRecyclerView.addOnItemTouchListener(listener);
    }

    /**
     * The video to highlight; set it before setData.
     */
    public void change(Video current) {
        // Redraws the current rows so the highlight moves without new data.
        mAdapter.setCurrentVideo(current);
        mAdapter.notifyDataSetChanged();
    }

    public void setData(List<Video> data) {
        // Call change first, so the rows drawn here already highlight the playing video.
        mAdapter.setNewData(data);
    }
}
