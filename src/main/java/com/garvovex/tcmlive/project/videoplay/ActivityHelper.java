package com.garvovex.tcmlive.project.videoplay;

import android.content.Context;

import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.user.auth.LoginActivity;
import com.garvovex.tcmlive.project.user.model.Video;

/**
 * Entry to the play screen from the lists; the same as VideoPlayActivity.start. The player needs a
 * signed-in user (it is on BaseFragment's login list, which these calls pass by), so a signed-out
 * user is sent to sign in first.
 */
public class ActivityHelper {

    public static void startVideoPlay(Context context, Video video) {
        // A signed-out user gets only the sign-in screen. This call never opens the player in that
        // case.
        if (!User.isLogin()) {
            LoginActivity.start(context, "login");
            return;
        }
        VideoPlayActivity.start(context, video);
    }
}
