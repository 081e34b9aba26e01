/*
 * Names the R.id values for the live view count, the avatar, danmaku writing, sending and input,
 * and the live-over layout with its exit button and uploader avatar, name and follow views.
 */
package com.garvovex.tcmlive.project.videoplay.res;

import com.garvovex.tcmlive.R;

public interface LivestreamId {
    int live_views = R.id.tv_live_views;

    int user_avatar = R.id.user_avatar;
    int write_danmaku = R.id.iv_write_danmaku;

    int send_danmaku = R.id.tv_send_danmaku;
    int input_danmaku = R.id.input_danmaku;
    int input_danmaku_layout = R.id.input_danmaku_layout;

    int live_over_layout = R.id.live_over_layout;
    int live_over_exit = R.id.bt_live_over_exit;
    int live_over_user_avatar = R.id.iv_live_over_avatar;
    int live_over_user_name = R.id.tv_live_over_name;
    int live_over_user_follow = R.id.tv_live_over_follow;
}
