package com.garvovex.tcmlive.project.videoplay;

import android.content.Context;

import com.garvovex.tcmlive.project.user.model.Video;

/**
 * Entry to the play screen from the lists; the same as VideoPlayActivity.start.
 */
public class ActivityHelper {

    public static void startVideoPlay(Context context, Video video) {
        VideoPlayActivity.start(context, video);
    }
}
