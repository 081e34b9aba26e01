/*
 * Names the R.id values for the total and current time labels, the next, play and extend buttons,
 * the view count, the danmaku toggle and writing, the selections label and the seek bar.
 */
package com.garvovex.tcmlive.project.videoplay.res;

import com.garvovex.tcmlive.R;

public interface VideoId {
    int video_total_time = R.id.tv_total_time;
    int video_current_time = R.id.tv_current_time;
    int video_next = R.id.iv_video_next;
    int video_play = R.id.iv_video_play;
    int video_extend = R.id.iv_extend;
    int video_views = R.id.tv_video_views;
    int video_danmaku = R.id.iv_video_danmaku;
    /**
     * Resolves to the same R.id as LivestreamId.write_danmaku.
     */
    int write_danmaku = R.id.iv_write_danmaku;
    int selections = R.id.tv_selections;
    int video_progress = R.id.seekbar;
}
