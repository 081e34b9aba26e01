/*
 * A RecyclerView whose measured width is capped at 100dp.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ws.common.utils.DensityUtils;

public class MaxWidthRecyclerView extends RecyclerView {

    private int maxWidth;

    public MaxWidthRecyclerView(Context context) {
        this(context, null);
    }

    public MaxWidthRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        maxWidth = DensityUtils.dp2px(context, 100);
    }

    /**
     * Sets the size straight from the specs without calling super. Width is the smaller of the
     * offered size and the cap, so 300px offered against a 250px cap gives 250px. Height is the
     * offered size whatever the mode.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int width;
        width = Math.min(widthSize, maxWidth);
        int height = MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(width,height);
    }
}
