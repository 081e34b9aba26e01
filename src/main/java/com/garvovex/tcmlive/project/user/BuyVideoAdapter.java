/*
 * Binds one purchased video per row. A date header appears only on the first row of its day. The
 * row shows the author's name and sign, a count and length chosen by live or recorded type, the
 * intro, the avatar and a tinted cover. The header flags and titles must be set beforehand by
 * IGrouped.groupedByDay, and taps on four child views go to the screen's child-click listener.
 */
package com.garvovex.tcmlive.project.user;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.project.user.model.BuyVideo;

/**
 * 购买的视频: video rows grouped by the day they were bought; the first row of a day shows the
 * day's title. The author, the cover and the drop-down menu are child clicks.
 */
public class BuyVideoAdapter extends BaseQuickAdapter<BuyVideo, BaseViewHolder> {

    public BuyVideoAdapter() {
        super(R.layout.item_buy_video_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, BuyVideo item) {
        TextView tvTime = helper.getView(R.id.tv_time);
        // Only the first row of a day shows the header, so consecutive rows of one day read as a
        // single group.
        tvTime.setVisibility(item.isGroupFirst() ? View.VISIBLE : View.GONE);
        // The text is set even when the header is hidden, so a recycled row never keeps another
        // day's title.
        tvTime.setText(item.getGroupTitle());

        helper.setText(R.id.name, item.getNickname());
        TextView sign = helper.getView(R.id.sign);
        // A null or empty sign hides the line. The other branch resets VISIBLE because a recycled
        // row may have been hidden before.
        if (TextUtils.isEmpty(item.getSign())) {
            sign.setVisibility(View.GONE);
        } else {
            sign.setVisibility(View.VISIBLE);
            sign.setText(item.getSign());
        }

        // Live rows show the viewer count and hide the length. Recorded rows show attribute in the
        // length view and the play count followed by "次播放", for example "12次播放".
        if (item.isLive()) {
            helper.setText(R.id.count, item.getViews());
            helper.getView(R.id.length).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.length).setVisibility(View.VISIBLE);
            helper.setText(R.id.length, item.getAttribute());
            helper.setText(R.id.count, item.getView_count() + "次播放");
        }
        helper.setText(R.id.title, item.getIntro());

        ImageView avatar = helper.getView(R.id.avatar);
        ImageLoaderUtils.getInstance().loadAvatar(mContext, item.getAvatar(), avatar);
        ImageView image = helper.getView(R.id.image);
        // Clears any leftover background and lays a translucent dark tint over the cover before
        // the image is loaded.
        image.setBackgroundColor(Color.TRANSPARENT);
        image.setColorFilter(Color.parseColor("#33000000"));
        ImageLoaderUtils.getInstance().loadImage(mContext, item.getCover(), image);

        // Taps on these four views arrive as child clicks, not item clicks, so the screen tells
        // them apart by view id.
        helper.addOnClickListener(R.id.dropDown)
                .addOnClickListener(R.id.image)
                .addOnClickListener(R.id.ll_info)
                .addOnClickListener(R.id.avatar);
    }
}
