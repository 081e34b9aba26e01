/*
 * Binds one followed user per row: name, optional signature, avatar, and a follow button whose
 * label and selected state show whether the follow is mutual. The button is registered for child
 * clicks, so the owning screen's listener receives taps on it.
 */
package com.garvovex.tcmlive.project.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.project.main.model.FollowUser;

/**
 * 我的关注列表
 */

public class MyFollowAdapter extends BaseQuickAdapter<FollowUser, BaseViewHolder> {

    public MyFollowAdapter() {
        super(R.layout.item_my_follow);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowUser item) {
        helper.setText(R.id.tv_name, item.getNickname());
        TextView tvSign = helper.getView(R.id.tv_sign);
        // Both branches set visibility because recycled rows may carry the previous user's state.
        // An empty or null signature hides the line.
        if (TextUtils.isEmpty(item.getSign())) {
            tvSign.setVisibility(View.GONE);
        } else {
            tvSign.setVisibility(View.VISIBLE);
            tvSign.setText(item.getSign());
        }
        TextView tvFollow = helper.getView(R.id.tv_follow);
        // Selected marks a mutual follow, which lets the button's selector change its look.
        tvFollow.setSelected(item.isIs_be_followed());
        if (item.isIs_be_followed()) {
            tvFollow.setText("互相关注");
        } else {
            tvFollow.setText("已关注");
        }

        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        ImageLoaderUtils.getInstance().loadAvatar(mContext, item.getAvatar(), ivAvatar);
        helper.addOnClickListener(R.id.tv_follow);
    }
}
