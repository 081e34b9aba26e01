/*
 * Shows saved items in grouped rows with a swipe-revealed delete button. Grouping comes from flags
 * on each bean: the group title shows only above a group's first row and the divider only below
 * its last. Content taps use the base adapter's child-click callback; deletes go to the listener
 * set through setOnDeleteClickListener.
 */
package com.garvovex.tcmlive.project.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.project.user.model.CollectBean;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class FavoritesAdapter extends BaseQuickAdapter<CollectBean.Bean, BaseViewHolder> {
    public FavoritesAdapter() {
        super(R.layout.item_favorite_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectBean.Bean item) {
        TextView tvTime = helper.getView(R.id.tv_time);
        tvTime.setVisibility(item.isGroupFirst() ? View.VISIBLE : View.GONE);
        tvTime.setText(item.getGroupTitle());
        View divider = helper.getView(R.id.divider);
        divider.setVisibility(item.isGroupLast() ? View.VISIBLE : View.GONE);
        helper.setText(R.id.tv_nickname, item.getNickname());
        helper.setText(R.id.tv_title, item.getIntro());
        ImageView cover = helper.getView(R.id.iv_cover);
        ImageLoaderUtils.getInstance().loadAvatar(mContext, item.getCover(), cover);
        SwipeMenuLayout swipeMenuLayout = helper.getView(R.id.swipeMenuLayout);
        // Routes content taps through the base adapter's child-click callback rather than handling
        // them here.
        helper.addOnClickListener(R.id.ll_content);
        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeMenuLayout.quickClose();
                mDeleteClickListener.onDelete(v, helper.getAdapterPosition());
            }
        });
    }

    private OnDeleteClickListener mDeleteClickListener;

    public void setOnDeleteClickListener(OnDeleteClickListener deleteClickListener) {
        mDeleteClickListener = deleteClickListener;
    }

    public interface OnDeleteClickListener {
        void onDelete(View v, int position);
    }
}
