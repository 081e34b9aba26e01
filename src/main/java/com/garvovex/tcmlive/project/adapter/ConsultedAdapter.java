package com.garvovex.tcmlive.project.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.project.func.NIMHelper;
import com.garvovex.tcmlive.widget.CustomAvatar;
import com.garvovex.tcmlive.widget.EmoJiTextView;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.ws.common.utils.DateUtils;

/**
 * Lists recent NIM conversations with their last message, time, unread badge, and the contact's
 * avatar and name.
 */
public class ConsultedAdapter extends BaseQuickAdapter<RecentContact, BaseViewHolder> {

    public ConsultedAdapter() {
        super(R.layout.item_consulted_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentContact item) {
        EmoJiTextView tvContent = helper.getView(R.id.tv_content);
        tvContent.parseText(item.getContent());
        helper.setText(R.id.tv_time, DateUtils.getTime(item.getTime(), false));
        TextView tvUnreadCount = helper.getView(R.id.tv_unread_count);
        // A count of zero or less hides the badge with INVISIBLE, not GONE, so the row layout
        // keeps its space.
        tvUnreadCount.setVisibility(item.getUnreadCount() <= 0 ? View.INVISIBLE : View.VISIBLE);
        String unreadCount;
        // Counts above 99 are capped as "99+" to fit the badge. Exactly 99 still shows "99".
        if (item.getUnreadCount() > 99) {
            unreadCount = "99+";
        } else {
            unreadCount = String.valueOf(item.getUnreadCount());
        }
        tvUnreadCount.setText(unreadCount);
        CustomAvatar ivAvatar = helper.getView(R.id.iv_avatar);
        // Name and avatar arrive asynchronously. If the holder is recycled before the callback
        // runs, this row's data can land on whichever item now uses it. On failure, the views keep
        // whatever the previous binding left.
        NIMHelper.getUserInfo(item.getContactId(), new Callback<NimUserInfo>() {
            @Override
            public void onSuccess(NimUserInfo nimUserInfo) {
                ImageLoaderUtils.getInstance().loadAvatar(mContext, nimUserInfo.getAvatar(), ivAvatar);
                helper.setText(R.id.tv_name, nimUserInfo.getName());
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });

    }
}
