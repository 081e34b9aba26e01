/*
 * Draws a horizontal row of page dots with a RecyclerView, one Boolean per page, where true marks
 * the selected page. setData rebuilds the list for a page count and start position.
 * scrollToPosition then moves the selection and scrolls the row by one dot width, keeping the
 * selected dot near the middle of a window of showMaxCount dots. currentPosition holds the last
 * position given to scrollToPosition and sets the scroll direction.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.ws.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicator extends LinearLayout {

    private int count;
    private int currentPosition;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private List<Boolean> mData = new ArrayList<>();
    private IndicatorAdapter adapter;
    private int showMaxCount = 5;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        recyclerView = new RecyclerView(getContext());
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new IndicatorAdapter();
        recyclerView.setAdapter(adapter);
        addView(recyclerView);
    }

    public void setData(int count, int position) {
        this.count = count;
        mData.clear();
        for (int i = 0; i < count; i++) {
            mData.add(false);
        }
        // Clamps position into [0, count-1]. With count 0 it becomes -1, and the isEmpty check
        // below keeps that value from being used.
        if (position < 0) {
            position = 0;
        } else if (position >= count) {
            position = count - 1;
        }
        // 注意索引越界
        if (!mData.isEmpty()) {
            mData.set(position, true);
        }
        adapter.setNewData(mData);
    }

    public void scrollToPosition(int position) {
        // The first visible dot's width is the scroll step. That view is null before the row is
        // laid out, which takes the else branch.
        int visibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        View view = mLayoutManager.findViewByPosition(visibleItemPosition);
        int half_count = showMaxCount / 2;
        if (view != null) {
            int width = view.getWidth();
            int offset = 0;
            // With showMaxCount 5, half_count is 2. Moving back scrolls one dot left only while
            // position < count - 3, and moving forward scrolls right only once position > 2. With
            // 10 dots, going from 3 to 4 scrolls right, but going from 1 to 2 does not.
            if (position < currentPosition && position < count - half_count - 1) {
                offset = -width;
            } else if (position > currentPosition && position > half_count) {
                offset = width;
            }
            recyclerView.smoothScrollBy(offset, 0);
        } else {
            int width = DensityUtils.dp2px(getContext(), 10);
            // With no measured dot, each dot is taken as 10dp and the target is placed 2 widths
            // from the start, the middle of five slots: 5*w/2 - w/2 = 2w.
            int offset = showMaxCount * width / 2 - width / 2;
            mLayoutManager.scrollToPositionWithOffset(position, offset);
        }
        // 注意索引越界
        mData.clear();
        for (int i = 0; i < count; i++) {
            mData.add(false);
        }
        // Unlike setData, position is not clamped here, so it must be in [0, count) or set throws.
        mData.set(position, true);
        adapter.notifyDataSetChanged();
        currentPosition = position;
    }

    private class IndicatorAdapter extends BaseQuickAdapter<Boolean, BaseViewHolder> {

        public IndicatorAdapter() {
            super(R.layout.item_indicator_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, Boolean item) {
            View nor = helper.getView(R.id.nor);
            View sel = helper.getView(R.id.sel);
            if (item) {
                nor.setVisibility(GONE);
                sel.setVisibility(VISIBLE);
            } else {
                nor.setVisibility(VISIBLE);
                sel.setVisibility(GONE);
            }
        }
    }

}
