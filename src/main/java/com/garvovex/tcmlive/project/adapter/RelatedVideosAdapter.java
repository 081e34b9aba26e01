/*
 * Lists related videos and marks the one currently playing with a pause icon, the rest with a play
 * icon.
 */
package com.garvovex.tcmlive.project.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.user.model.Video;

public class RelatedVideosAdapter extends BaseQuickAdapter<Video, BaseViewHolder> {

    /**
     * Must be set through setCurrentVideoId before rows bind, since convert calls equals on it.
     */
    private String mCurrentVideoId;

    public RelatedVideosAdapter() {
        super(R.layout.item_related_video_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Video item) {
        helper.setText(R.id.tv_title, item.getIntro());
        ImageView ivPlay = helper.getView(R.id.iv_play);
        if (mCurrentVideoId.equals(item.getVideo_id())) {
            ivPlay.setBackgroundResource(R.drawable.icon_video_pause);
        } else {
            ivPlay.setBackgroundResource(R.drawable.icon_video_play);
        }
    }

    public void setCurrentVideoId(String videoId) {
        mCurrentVideoId = videoId;
        // Rebinds every row so the previously current video's icon switches back to play.
        notifyDataSetChanged();
    }
}
