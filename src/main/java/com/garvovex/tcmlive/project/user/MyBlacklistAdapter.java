/*
 * Renders each blacklisted user into the follow-list item layout. It hides the signature line,
 * relabels the follow button, and registers that button for child clicks that MyBlacklistActivity
 * handles as unblock.
 */
package com.garvovex.tcmlive.project.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.project.user.model.BlacklistBean;

public class MyBlacklistAdapter extends BaseQuickAdapter<BlacklistBean.User, BaseViewHolder> {

    public MyBlacklistAdapter() {
        super(R.layout.item_my_follow);
    }

    @Override
    protected void convert(final BaseViewHolder helper, BlacklistBean.User item) {

        helper.setText(R.id.tv_name, item.getNickname());

        TextView tv_sign = helper.getView(R.id.tv_sign);
        tv_sign.setVisibility(View.GONE);

        TextView tv_follow = helper.getView(R.id.tv_follow);
        tv_follow.setText("取消拉黑");
        // Without this registration, onItemChildClick in MyBlacklistActivity never fires for the
        // button.
        helper.addOnClickListener(R.id.tv_follow);

        ImageView ivAvatar = helper.getView(R.id.iv_avatar);

        ImageLoaderUtils.getInstance().loadAvatar(mContext, item.getAvatar(), ivAvatar);
    }
}
