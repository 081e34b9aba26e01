/*
 * Plays one Video passed in the launching intent in a full-screen IjkVideoView. parseIntent reads
 * the video and the current user id. initView then sets the orientation from the video's direction
 * and picks a LiveStreamControl or a VideoControl depending on whether the video is live, and
 * wires that controller and a PlayerRequest to each other. initData loads the video details, but
 * first asks for confirmation when the device is off Wi‑Fi and Local.isDataman() is true. Key and
 * lifecycle events are passed to the controller, and a live video's room is left on destroy.
 */
package com.garvovex.tcmlive.project.videoplay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.livestream.DisplayMode;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.control.LiveStreamControl;
import com.garvovex.tcmlive.project.videoplay.control.PlayerControl;
import com.garvovex.tcmlive.project.videoplay.control.VideoControl;
import com.garvovex.tcmlive.widget.dialog.MessageDialog;
import com.ws.common.utils.NetworkUtils;
import com.ws.common.utils.WindowUtils;

import tv.danmaku.ijk.media.player.ijkplayer.IjkVideoView;

public class VideoPlayActivity extends BaseActivity {

    @BindView(R.id.videoView)
    IjkVideoView mVideoView;
    @BindView(R.id.rootLayout)
    View mRootLayout;

    private PlayerControl mController;
    private PlayerRequest mRequest;
    private Video mVideo;
    private String mUserId;

    /**
     * Puts the Video in the intent as a Serializable extra under "video", the same key parseIntent
     * reads back.
     */
    public static void start(Context context, Video video) {
        Intent starter = new Intent(context, VideoPlayActivity.class);
        starter.putExtra("video", video);
        context.startActivity(starter);
    }

    @Override
    public void parseIntent(Intent intent) {
        mVideo = (Video) intent.getSerializableExtra("video");
        // The user id is taken from the stored user with no null check, so a stored user is
        // assumed while this screen is open.
        mUserId = UserDBManager.getInstance().getUser().getUser_id();
    }

    @Override
    public int getLayoutId() {
        // Full screen is set here, before the layout is inflated, and set again in initView.
        WindowUtils.setFullScreen();
        return R.layout.activity_video_play;
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public void initView() {
        WindowUtils.setFullScreen();
        // initView runs once per activity instance; a later intent in onNewIntent recreates the
        // activity, so mode, orientation and controller always match the video shown.
        mVideoView.setMode(mVideo.isLive());
        if (mVideo.getDirection() == DisplayMode.PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Both controller types get the direction, so each one inflates the layout that matches
        // the orientation requested above.
        if (mVideo.isLive()) {
            mController = new LiveStreamControl(mContext, mVideo.getDirection());
        } else {
            mController = new VideoControl(mContext, mVideo.getDirection());
        }
        mVideoView.setController(mController);
        // The request and the controller reference each other. The request is built with the
        // controller, and the controller receives the request before initData makes the first
        // videoDetails call.
        mRequest = new PlayerRequest(this, mController);
        mController.setRequest(mRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees each key first, and only keys it does not consume reach the
        // activity. For example, Back while the live danmaku input is open only closes the input.
        boolean controller = mController.onKeyDown(keyCode, event);
        if (controller) return true;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {
        // Three paths lead to loading. On Wi‑Fi, or off Wi‑Fi with isDataman() false, details load
        // at once. Off Wi‑Fi with isDataman() true, a dialog appears: cancel finishes the activity
        // and confirm loads the details.
        if (!NetworkUtils.isWifiConnected()) {
            if (Local.isDataman()) {
                MessageDialog dialog = new MessageDialog(mContext)
                        .setTitle("提示")
                        .setMessage("你当前处于移动网络，继续播放可能消耗比较大的流量，是否继续观看。")
                        .setNegativeClickListener("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                VideoPlayActivity.this.finish();
                            }
                        })
                        .setPositiveClickListener("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mRequest.videoDetails(mUserId, mVideo.getVideo_id());
                            }
                        });
                // Touches outside the dialog are ignored, so the user must choose one of the two
                // buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                mRequest.videoDetails(mUserId, mVideo.getVideo_id());
            }
        } else {
            mRequest.videoDetails(mUserId, mVideo.getVideo_id());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new video may need another controller and orientation: the activity is built again
        // for it, and onDestroy leaves the room of the video shown until now.
        setIntent(intent);
        recreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers the case where initView has not yet set a controller.
        if (mController != null) {
            mController.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mController != null) {
            mController.pause();
        }
    }

    @Override
    public String getPageName() {
        return "视频详情";
    }

    @Override
    protected void onDestroy() {
        // The live room is left with the same user and video ids used for the details request,
        // before the controller is destroyed.
        if (mVideo.isLive()) {
            mRequest.leaveRoom(mUserId, mVideo.getVideo_id());
        }
        if (mController != null) {
            mController.destroy();
        }
        super.onDestroy();
    }

}
