/*
 * Shared gift picker: a list of PropBean gifts in which this code keeps at most one marked
 * selected, a quantity counter held at 1 or more, and a send button that reports the selected gift
 * and quantity to a callback. Subclasses supply the layout and the list view, and attach
 * getOnItemTouchListener to it. The selection lives in each PropBean's select flag, which the
 * adapter sees too because setData gets the same list.
 */
package com.garvovex.tcmlive.project.videoplay.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.PropBean;
import com.ws.common.utils.ToastUtils;

import java.util.List;

/**
 * 礼物Dialog的抽象类
 */

public abstract class BaseGiftDialog extends BaseBottomDialog implements View.OnClickListener {


    private ImageView mIvSubtract;
    private ImageView mIvAdd;
    private TextView mTvCount;
    private TextView mTvSend;
    /**
     * Quantity shown in tv_count; the buttons below keep it at 1 or more.
     */
    private int count = 1;
    private RecyclerView mRecyclerView;
    private List<PropBean> mGiftData;
    private OnGiftCallback mCallback;

    public BaseGiftDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Must be called before any item tap or send, since both walk this list.
     */
    public void setData(List<PropBean> data) {
        mGiftData = data;
    }

    @Override
    protected void initView() {
        mIvSubtract = findViewById(R.id.iv_subtract);
        mIvSubtract.setOnClickListener(this);
        // Disabled at the start because the count begins at its minimum of 1.
        mIvSubtract.setEnabled(false);

        mIvAdd = findViewById(R.id.iv_add);
        mIvAdd.setOnClickListener(this);

        mTvCount = findViewById(R.id.tv_count);

        mTvSend = findViewById(R.id.tv_send);
        mTvSend.setOnClickListener(this);

    }

    /**
     * Returns a new listener on each call; it needs the adapter bound to its RecyclerView so
     * getViewByPosition can find on-screen item views.
     */
    public RecyclerView.OnItemTouchListener getOnItemTouchListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears only the first selected gift found, which is enough while one is kept; an
                // off-screen row gives a null view, but its flag is still reset.
                for (int i = 0; i < mGiftData.size(); i++) {
                    PropBean data = mGiftData.get(i);
                    if (data.isSelect()) {
                        data.setSelect(false);

                        View viewByPosition = adapter.getViewByPosition(i, R.id.select_bg);
                        if (viewByPosition != null) {
                            viewByPosition.setSelected(false);
                        }
                        break;
                    }

                }
                // Picking any gift, even the same one again, resets the quantity to 1.
                count = 1;
                mTvCount.setText(String.valueOf(count));
                mIvSubtract.setEnabled(false);
                PropBean item = mGiftData.get(position);
                item.setSelect(true);
                adapter.getViewByPosition(position, R.id.select_bg).setSelected(true);
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v == mIvSubtract) {
            // With a count of 3, one tap gives 2 and a second gives 1 and disables the button; the
            // clamp also stops it going below 1.
            count--;
            if (count <= 1) {
                mIvSubtract.setEnabled(false);
                count = 1;
            }
            mTvCount.setText(String.valueOf(count));
        } else if (v == mIvAdd) {
            count++;
            // Any value above 1 can be lowered again, so the button is re-enabled.
            mIvSubtract.setEnabled(true);
            mTvCount.setText(String.valueOf(count));

        } else if (v == mTvSend) {

            sendGift();
        }
    }

    private void sendGift() {
        PropBean propBean = null;
        // Takes the first selected gift; if none is selected, a short toast is shown and nothing
        // is sent.
        for (PropBean propData : mGiftData) {
            if (propData.isSelect()) {
                propBean = propData;
                break;
            }
        }
        if (propBean == null) {
            ToastUtils.showShort("请选择礼物");
            return;
        }
        if (mCallback != null) {
            // Quantity goes to the callback as a decimal string, for example "3".
            mCallback.callback(propBean, String.valueOf(count));
        }

    }

    public void setOnGiftCallback(OnGiftCallback callback) {
        mCallback = callback;
    }

    public interface OnGiftCallback {
        void callback(PropBean propBean, String count);
    }
}
