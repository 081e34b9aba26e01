/*
 * Binds video rows from a VideoBean and its user: name, signature, live badge, title, view count,
 * VIP and price badges, a decorated avatar and the cover; taps on the avatar and the cover reach
 * the host as child clicks.
 */
package com.garvovex.tcmlive.project.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.Constants;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.model.VideoBean;
import com.garvovex.tcmlive.widget.CustomAvatar;

/**
 * @description : 视频列表适配器
 */

public class VideoListAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    public VideoListAdapter() {
        super(R.layout.item_video_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean bean) {
        // The user is dereferenced without a check, so every bean needs a non-null user.
        User user = bean.getUser();
        helper.setText(R.id.tv_name, user.getNickname());
        helper.setText(R.id.tv_sign, user.getSign());
        helper.getView(R.id.tv_sign).setVisibility(TextUtils.isEmpty(user.getSign()) ? View.GONE : View.VISIBLE);
        helper.setText(R.id.tv_status, mContext.getResources().getString(R.string.live_in_text));
        // The live text is always set but shown only when type equals "0"; a null type throws.
        helper.getView(R.id.tv_status).setVisibility(bean.getType().equals("0") ? View.VISIBLE : View.GONE);

        helper.setText(R.id.tv_title, bean.getIntro());
        // view_count appears exactly as received, with no 万 shortening.
        helper.setText(R.id.tv_number, bean.getView_count());
        helper.getView(R.id.iv_vip).setVisibility(Constants.isTrue(user.getIs_vip()) ? View.VISIBLE : View.GONE);
        helper.getView(R.id.iv_price).setVisibility(bean.getPrice() > 0 ? View.VISIBLE : View.GONE);
        // With both views registered, the host's item-child listener can tell an avatar tap from a
        // cover tap by view id.
        helper.addOnClickListener(R.id.iv_avatar).addOnClickListener(R.id.iv_image);

        CustomAvatar ivAvatar = (CustomAvatar) helper.getView(R.id.iv_avatar);
        ivAvatar.showDecorate(!TextUtils.isEmpty(bean.getUser().getDoctor_id()));

        ImageLoaderUtils.getInstance().loadImage(mContext, bean.getUser().getAvatar(), ivAvatar);
        ImageLoaderUtils.getInstance().loadImage(mContext, bean.getCover(), (ImageView) helper.getView(R.id.iv_image));

    }
}
