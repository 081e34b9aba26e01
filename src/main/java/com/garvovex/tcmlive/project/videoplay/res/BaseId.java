/*
 * Gives short constant names to generated R.id values for the back, danmaku and gift controls, the
 * clock and battery, the uploader avatar, name and follow, the video title, share and collect, and
 * the top and bottom containers.
 */
package com.garvovex.tcmlive.project.videoplay.res;

import com.garvovex.tcmlive.R;

public interface BaseId {
    int back_button = R.id.iv_video_back;
    int switch_danmaku = R.id.iv_switch_danmaku;
    int gift = R.id.iv_gift;
    int giftView = R.id.giftView;

    int time = R.id.tv_time;
    int battery = R.id.iv_battery;

    int user_avatar = R.id.iv_user_avatar;
    int user_name = R.id.tv_user_name;
    int user_follow = R.id.tv_user_follow;

    int video_title = R.id.tv_video_title;
    int video_share = R.id.iv_video_share;
    int video_collect = R.id.iv_video_collect;

    int top_container = R.id.top_container;
    int bottom_container = R.id.bottom_container;
}
