/*
 * Binds each followed user in the header strip to the single item layout, filling in the nickname
 * and loading the avatar through the shared image loader.
 */
package com.garvovex.tcmlive.project.main.follow;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.project.main.model.FollowUser;

public class FollowUserAdapter extends BaseQuickAdapter<FollowUser, BaseViewHolder>{

    public FollowUserAdapter() {
        super(R.layout.item_follow_user);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowUser item) {
        helper.setText(R.id.name, item.getNickname());
        ImageView avatar = helper.getView(R.id.avatar);
        ImageLoaderUtils.getInstance().loadImage(mContext, item.getAvatar(), avatar);
    }
}
