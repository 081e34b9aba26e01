/*
 * Binds one video search result into item_search_video. It fills in the title from the intro, the
 * nickname, a view count and, for items that are not live, a length. It also shows a live badge
 * and a darkened cover image.
 */
package com.garvovex.tcmlive.project.search.video;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.project.user.model.Video;

public class SearchVideoAdapter extends BaseQuickAdapter<Video, BaseViewHolder> {
    public SearchVideoAdapter() {
        super(R.layout.item_search_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, Video item) {
        helper.setText(R.id.title,item.getIntro());
        helper.setText(R.id.name,item.getNickname());
        // Live items show getViews and hide the length. Other items show getView_count and use
        // getAttribute as the length.
        if (item.isLive()){
            helper.setText(R.id.count,item.getViews());
            helper.getView(R.id.length).setVisibility(View.GONE);
        }else {
            helper.setText(R.id.count,item.getView_count());
            helper.setText(R.id.length,item.getAttribute());
            // Visibility is set in both branches because recycled rows keep the state of the item
            // they showed before.
            helper.getView(R.id.length).setVisibility(View.VISIBLE);
        }
        if (item.isLive()){
            helper.getView(R.id.status).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.status).setVisibility(View.GONE);
        }

        ImageView image = helper.getView(R.id.image);
        // #33000000 is black at alpha 0x33, about 20% opacity, laid over the cover.
        image.setColorFilter(Color.parseColor("#33000000"));
        ImageLoaderUtils.getInstance().loadImage(mContext,item.getCover(),image);
    }
}
