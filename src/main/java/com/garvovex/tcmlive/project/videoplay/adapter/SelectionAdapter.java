/*
 * Lists videos in item_selection_video rows with 1-based numbering. The row equal to the current
 * video is marked selected on its status icon, name, play icon and duration. convert calls
 * mCurrentVideo.equals, so setCurrentVideo must be called before any row is bound.
 */
package com.garvovex.tcmlive.project.videoplay.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.user.model.Video;
import com.ws.common.utils.TimeUtils;

public class SelectionAdapter extends BaseQuickAdapter<Video,BaseViewHolder> {

    private Video mCurrentVideo;

    public SelectionAdapter(){
        super(R.layout.item_selection_video);
    }

    /**
     * Only stores the video; rows already shown update only after the caller notifies the adapter.
     */
    public void setCurrentVideo(Video video){
        mCurrentVideo = video;
    }

    @Override
    protected void convert(BaseViewHolder helper, Video item) {
        boolean status = mCurrentVideo.equals(item);
        helper.getView(R.id.iv_status).setSelected(status);
        TextView tvName = helper.getView(R.id.tv_name);
        // Row numbers come from the layout position plus one, so the third row shows "3." before
        // its intro.
        int index = helper.getLayoutPosition() + 1;
        tvName.setText(index + "." +item.getIntro());
        tvName.setSelected(status);
        helper.getView(R.id.iv_play).setSelected(status);
        TextView tvDuration = helper.getView(R.id.tv_duration);
        // The length string is parsed with Integer.valueOf, so a non-numeric length throws
        // NumberFormatException while the row binds.
        tvDuration.setText(TimeUtils.int2String(Integer.valueOf(item.getLength())));
        tvDuration.setSelected(status);
    }

    /**
     * Turns a seconds string into minutes:seconds. For example, "125" gives 2 and 5, so "02:05".
     * Minutes of 99 or more use three digits, so "6000" gives "100:00". Unparseable input returns
     * "00:00".
     */
    private String getDuration(String duration){
        String mTime = "00:00";
        try {
            int resu = Integer.parseInt(duration);
            int minuter = resu/60;
            int second = resu%60;

            String strMinuter;
            if(minuter < 99){
                strMinuter = String.format("%02d",minuter);
            }else{
                strMinuter = String.format("%03d",minuter);
            }
            String strSecond = String.format("%02d",second);

            mTime = strMinuter + ":"+strSecond;
        }catch (NumberFormatException e){}
        return mTime;
    }
}
