/*
 * Binds each Video to a row in item_video_layout2, showing its intro, a count and, for recorded
 * videos only, a length. Live and recorded items read different count fields. The paid flag and
 * live flag together decide which badge appears. The cover image is loaded under a translucent
 * dark filter.
 */
package com.garvovex.tcmlive.project.user;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.project.user.model.Video;

public class UserVideosAdapter extends BaseQuickAdapter<Video, BaseViewHolder> {

    public UserVideosAdapter() {
        super(R.layout.item_video_layout2);
    }

    @Override
    protected void convert(BaseViewHolder helper, Video item) {
        helper.setText(R.id.title, item.getIntro());
        // Live items hide the length view; since rows are reused, recorded items must set it and
        // make it visible again here.
        if (item.isLive()) {
            helper.setText(R.id.count, item.getViews());
            helper.getView(R.id.length).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.count, item.getView_count());
            helper.setText(R.id.length, item.getAttribute());
            helper.getView(R.id.length).setVisibility(View.VISIBLE);
        }
        // Badges: paid live shows only live_pay, paid recorded shows only pay, free live shows
        // only status, free recorded shows none. Every branch sets all three views, so a reused
        // row keeps nothing from the item it showed before.
        View status = helper.getView(R.id.status);
        View pay = helper.getView(R.id.pay);
        View livePay = helper.getView(R.id.live_pay);
        if (item.isPay()) {
            if (item.isLive()) {
                livePay.setVisibility(View.VISIBLE);
                pay.setVisibility(View.GONE);
            } else {
                livePay.setVisibility(View.GONE);
                pay.setVisibility(View.VISIBLE);
            }
            status.setVisibility(View.GONE);
        } else {
            status.setVisibility(item.isLive() ? View.VISIBLE : View.GONE);
            pay.setVisibility(View.GONE);
            livePay.setVisibility(View.GONE);
        }
        ImageView image = helper.getView(R.id.image);
        // The color filter lays translucent black over the cover.
        image.setBackgroundColor(Color.TRANSPARENT);
        image.setColorFilter(Color.parseColor("#33000000"));
        //load image
        ImageLoaderUtils.getInstance().loadImage(mContext, item.getCover(), image);
    }
}
