/*
 * Shows a row of user avatars, one per User, loaded through the avatar-specific loader.
 */
package com.garvovex.tcmlive.project.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.User;

public class LiveUserAvatarAdapter extends BaseQuickAdapter<User,BaseViewHolder>{
    public LiveUserAvatarAdapter() {
        super(R.layout.item_user_avatar_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        // Only the avatar is displayed; nothing else from the User is bound.
        ImageLoaderUtils.getInstance().loadAvatar(mContext,item.getAvatar(),ivAvatar);
    }
}
