/*
 * Binds one user row: the nickname, a sign line hidden when empty, the avatar, and a follow button
 * whose text and selected state come from is_follow. Registering follow as a child-click view
 * routes its taps to onItemChildClick in the screens using this adapter. On the contacts screen
 * the sign line carries the server nickname.
 */
package com.garvovex.tcmlive.project.search.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.User;

public class SearchUserAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    public SearchUserAdapter() {
        super(R.layout.item_search_user);
    }

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        helper.setText(R.id.name, item.getNickname());

        TextView tvSign = helper.getView(R.id.sign);
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's state.
        if (TextUtils.isEmpty(item.getSign())) {
            tvSign.setVisibility(View.GONE);
        } else {
            tvSign.setVisibility(View.VISIBLE);
            tvSign.setText(item.getSign());
        }

        ImageView ivAvatar = helper.getView(R.id.avatar);
        ImageLoaderUtils.getInstance().loadImage(mContext, item.getAvatar(), ivAvatar);

        helper.addOnClickListener(R.id.follow);

        TextView follow = helper.getView(R.id.follow);
        follow.setSelected(item.isIs_follow());
        if (item.isIs_follow()) {
            follow.setText("已关注");
        } else {
            follow.setText("关注");
        }
    }
}
