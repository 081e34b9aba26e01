/*
 * Header view for a pull-to-refresh frame. It inflates its layout into itself and rewrites the
 * title text as the frame reports each stage of a pull. showMessage swaps the refresh row for a
 * message line, and the next onUIReset swaps them back. onUIPositionChange changes the title only
 * at the moment the pull crosses the frame's refresh offset.
 */
package com.garvovex.tcmlive.widget.ptr;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvovex.tcmlive.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新的头部
 */
public class LoadingHeader extends FrameLayout implements PtrUIHandler {

    /**
     * Title text, message line and the row holding the title. All three come from the
     * loading_header layout and are looked up once in initView.
     */
    TextView tvHeadTitle;
    TextView message;
    LinearLayout refresh;

    public LoadingHeader(@NonNull Context context) {
        this(context, null);
    }

    public LoadingHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.loading_header, this, true);

        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        message = (TextView) findViewById(R.id.message);
        refresh = (LinearLayout) findViewById(R.id.refresh);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        tvHeadTitle.setText("下拉加载");
        refresh.setVisibility(View.VISIBLE);
        message.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        tvHeadTitle.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        tvHeadTitle.setText("加载中...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        tvHeadTitle.setText("加载完成");
    }

    public void showMessage(String text) {
        message.setVisibility(VISIBLE);
        refresh.setVisibility(INVISIBLE);
        message.setText(text);
    }

    /**
     * 获取提示文字高度
     */
    public int getMessageHeight() {
        // Returns 0 until the message view has been laid out.
        return message.getHeight();
    }

    /**
     * 获取提示控件
     */
    public TextView getMessageView() {
        return message;
    }



    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Only a crossing counts. For example, with an offset of 120, moving from 130 to 110 shows
        // the pull text again, and moving from 110 to 130 shows the release text. Staying on one
        // side changes nothing.
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            // The title changes only while the finger is down and status equals 2.
            if (isUnderTouch && status == 2) {
                tvHeadTitle.setText("下拉加载");
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                tvHeadTitle.setText("松开加载");
            }
        }
    }

}
