/*
 * Renders each User as an item_my_fans row: nickname, a signature line hidden when there is none,
 * a follow button and the avatar. The follow button's selected state and its label both come from
 * is_follow. Avatar and follow-button taps are registered as child clicks, so the owning screen
 * handles them through the adapter's child-click listener rather than here.
 */
package com.garvovex.tcmlive.project.user.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.User;

public class MyFansAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    public MyFansAdapter() {
        super(R.layout.item_my_fans);
    }

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        helper.setText(R.id.tv_name, item.getNickname());

        TextView descView = helper.getView(R.id.tv_sign);
        // Both branches set visibility because rows are reused. A row hidden for one user's empty
        // signature must be shown again when it is reused for a user who has one.
        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(item.getSign())) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(item.getSign());
        }

        TextView followView = helper.getView(R.id.tv_follow);
        // Selected state and label are both set on every bind from the same flag, so a reused row
        // never keeps the previous user's follow state.
        followView.setSelected(item.isIs_follow());
        if (item.isIs_follow()) {
            followView.setText("已关注");
        } else {
            followView.setText("关注");
        }

        ImageView imageView = helper.getView(R.id.iv_avatar);
        ImageLoaderUtils.getInstance().loadAvatar(mContext, item.getAvatar(), imageView);
        // Registering the ids here is what lets clicks on these two child views reach the
        // adapter's child-click listener.
        helper.addOnClickListener(R.id.iv_avatar)
                .addOnClickListener(R.id.tv_follow);
    }
}
