/*
 * Fills one row of the video list from a Video: author name, optional sign, title, avatar and
 * tinted cover. Live and recorded videos show different counters. It also registers the dropdown,
 * image, info block and avatar as clickable children, and their clicks reach the list's
 * child-click listener.
 */
package com.garvovex.tcmlive.project.main.follow;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.Constants;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.project.user.model.Video;

import java.util.List;

public class VideoListAdapter extends BaseQuickAdapter<Video, BaseViewHolder> {
    public VideoListAdapter(@Nullable List<Video> data) {
        super(R.layout.item_video_layout1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Video item) {
        helper.setText(R.id.name, item.getNickname());
        TextView sign = helper.getView(R.id.sign);
        // An empty or null sign hides the line. Both branches set visibility because rows are
        // reused.
        if (TextUtils.isEmpty(item.getSign())) {
            sign.setVisibility(View.GONE);
        } else {
            sign.setVisibility(View.VISIBLE);
            sign.setText(item.getSign());
        }

        // Live items show a views string in count and hide length; the other branch makes
        // length visible again, because rows are reused.
        if (item.isLive()) {
            helper.setText(R.id.count, item.getViews());
            helper.getView(R.id.length).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.length).setVisibility(View.VISIBLE);
            helper.setText(R.id.length, item.getAttribute());
            helper.setText(R.id.count, item.getView_count() + "次播放");
        }
        helper.setText(R.id.title, item.getIntro());
        View status = helper.getView(R.id.status);
        // The status marker shows only when Constants.isTrue returns false for the item's type.
        if (Constants.isTrue(item.getType())) {
            status.setVisibility(View.GONE);
        } else {
            status.setVisibility(View.VISIBLE);
        }
        ImageView avatar = helper.getView(R.id.avatar);
        ImageLoaderUtils.getInstance().loadAvatar(mContext, item.getAvatar(), avatar);
        ImageView image = helper.getView(R.id.image);
        // A background of zero is fully transparent, and the color filter lays a black tint with
        // 0x33 alpha over the cover.
        image.setBackgroundColor(0);
        image.setColorFilter(Color.parseColor("#33000000"));
        ImageLoaderUtils.getInstance().loadImage(mContext, item.getCover(), image);
        // These are the ids that onItemChildClick in the list fragment checks to choose its
        // action.
        helper.addOnClickListener(R.id.dropDown)
                .addOnClickListener(R.id.image)
                .addOnClickListener(R.id.ll_info)
                .addOnClickListener(R.id.avatar);
    }
}
