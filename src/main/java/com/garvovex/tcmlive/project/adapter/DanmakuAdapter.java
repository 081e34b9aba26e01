/*
 * Binds danmaku rows: content, send time, an upvote count whose icon reflects whether the item is
 * upvoted, and the sender's name and avatar.
 */
package com.garvovex.tcmlive.project.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.DanmakuBean;
import com.garvovex.tcmlive.net.model.User;
import com.ws.common.utils.TimeUtils;
import com.ws.common.utils.ViewUtils;

/**
 * 弹幕列表
 *
 */
public class DanmakuAdapter extends BaseQuickAdapter<DanmakuBean.Entity, BaseViewHolder> {

    public DanmakuAdapter() {
        super(R.layout.item_bullet_screen_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, DanmakuBean.Entity item) {
        helper.setText(R.id.tv_content, item.getContent());
        // send_time is read as seconds; multiplying by 1000L makes the product a long, so values
        // above about 2.1 million seconds can't overflow int.
        helper.setText(R.id.tv_time, TimeUtils.millis2String(item.getSend_time() * 1000L));

        TextView tvUpvote = (TextView) helper.getView(R.id.tv_upvote);
        tvUpvote.setText(String.valueOf(item.getUps()));
        // Registers the upvote view for child clicks, so the host's item-child listener receives
        // taps on it.
        helper.addOnClickListener(R.id.tv_upvote);
        //是否已顶
        ViewUtils.drawLeft(tvUpvote, item.is_up() ? R.drawable.icon_upvote_per : R.drawable.icon_upvote_nor, 5);

        User user = item.getUser();
        // With no user, name and avatar are not set, so a recycled holder keeps whatever the
        // previous row showed there.
        if (user != null) {
            helper.setText(R.id.tv_name, user.getNickname());
            ImageView view = (ImageView) helper.getView(R.id.iv_avatar);
            ImageLoaderUtils.getInstance().loadImage(mContext, user.getAvatar(), view);
        }
    }
}
