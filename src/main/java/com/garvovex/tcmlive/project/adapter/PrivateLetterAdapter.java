/*
 * Lists conversation summaries with the peer's name, avatar, last message preview, send date and
 * an unread badge.
 */
package com.garvovex.tcmlive.project.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.TXMessage;
import com.ws.common.utils.TimeUtils;

public class PrivateLetterAdapter extends BaseQuickAdapter<TXMessage, BaseViewHolder> {
    public PrivateLetterAdapter() {
        super(R.layout.item_private_letter_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, TXMessage item) {
        // Type "1" shows the last message text and "2" an image placeholder; any other type leaves
        // the content view untouched.
        if (item.getType().equals("1")) {
            helper.setText(R.id.tv_content, item.getLast_msg());
        } else if (item.getType().equals("2")) {
            helper.setText(R.id.tv_content, "[图片]");
        }
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_time, TimeUtils.getDate(item.getSendtime()));
        ImageView avatar = helper.getView(R.id.iv_avatar);
        ImageLoaderUtils.getInstance().loadImage(mContext, item.getAvatar(), avatar);
        TextView tvUnreadCount = helper.getView(R.id.tv_unread_count);
        // Zero hides the badge as INVISIBLE, which keeps its space in the layout.
        if (item.getNo_read_num() == 0) {
            tvUnreadCount.setVisibility(View.INVISIBLE);
        } else {
            tvUnreadCount.setVisibility(View.VISIBLE);
        }

        String unreadCount;
        // Counts above 99 are capped: 150 shows "99+", while 99 shows "99".
        if (item.getNo_read_num() > 99) {
            unreadCount = "99+";
        } else {
            unreadCount = String.valueOf(item.getNo_read_num());
        }
        tvUnreadCount.setText(unreadCount);
    }
}
