/*
 * Binds a searched user's nickname, follower count, signature and avatar into a list row. The
 * signature line is hidden when empty, and the avatar's decoration is shown only for users that
 * have a doctor id.
 */
package com.garvovex.tcmlive.project.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.widget.CustomAvatar;

/**
 * 用户列表适配器
 */

public class UserListAdapter extends BaseQuickAdapter<User, BaseViewHolder> {


    public UserListAdapter() {
        super(R.layout.item_search_user);
    }

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        helper.setText(R.id.tv_name, item.getNickname());
        // The follower count is converted to a String so that setText receives text.
        helper.setText(R.id.tv_fans_count, String.valueOf(item.getFans_count()));
        helper.setText(R.id.tv_sign, item.getSign());
        // Visibility is set on every bind in both directions, so a recycled row never keeps the
        // state from another user.
        helper.getView(R.id.tv_sign).setVisibility(TextUtils.isEmpty(item.getSign()) ? View.GONE : View.VISIBLE);
        CustomAvatar mIvAvatar = helper.getView(R.id.iv_avatar);
        mIvAvatar.showDecorate(!TextUtils.isEmpty(item.getDoctor_id()));
        ImageLoaderUtils.getInstance().loadAvatar(mContext, item.getAvatar(), mIvAvatar);
    }
}
