package com.garvovex.tcmlive.project.videoplay.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.provider.Settings;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.ChannelViewBean;
import com.garvovex.tcmlive.net.model.DanmakuBean;
import com.garvovex.tcmlive.net.model.PropBean;
import com.garvovex.tcmlive.net.model.SendPropBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.model.VideoInfoBean;
import com.garvovex.tcmlive.project.activity.DepositActivity;
import com.garvovex.tcmlive.project.func.ShareHelper;
import com.garvovex.tcmlive.project.func.VideoTimingTask;
import com.garvovex.tcmlive.project.livestream.DisplayMode;
import com.garvovex.tcmlive.project.user.model.UserInfoBean;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.DanmakuHelper;
import com.garvovex.tcmlive.project.videoplay.PlayerRequest;
import com.garvovex.tcmlive.project.videoplay.RequestCallback;
import com.garvovex.tcmlive.project.videoplay.dialog.BaseGiftDialog;
import com.garvovex.tcmlive.project.videoplay.dialog.DanmakuDialog;
import com.garvovex.tcmlive.project.videoplay.dialog.GiftLandscapeDialog;
import com.garvovex.tcmlive.project.videoplay.dialog.GiftPortraitDialog;
import com.garvovex.tcmlive.widget.dialog.AnchorDialog;
import com.garvovex.tcmlive.widget.dialog.BuyVideoDialog;
import com.garvovex.tcmlive.widget.gift.GiftModel;
import com.garvovex.tcmlive.widget.gift.GiftView;
import com.ws.common.utils.DensityUtils;
import com.ws.common.utils.LogUtils;
import com.ws.common.utils.TimeUtils;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.ui.widget.DanmakuView;

import tv.danmaku.ijk.media.player.ShowChangeLayout;
import tv.danmaku.ijk.media.player.ijkplayer.IPlayerController;
import tv.danmaku.ijk.media.player.ijkplayer.IVideoPlayer;
import tv.danmaku.ijk.media.player.ijkplayer.IjkVideoView;
import tv.danmaku.ijk.media.player.ijkplayer.VideoPlayerUtils;

/**
 * Subclasses provide the menu layout through inflateView(ViewGroup) and the real seek through
 * seekTo, which is an empty hook here.
 */
public abstract class PlayerControl extends FrameLayout implements IPlayerController, View.OnTouchListener, View.OnClickListener, RequestCallback, VideoTimingTask.OnTaskCallback {

    private static final String TAG = PlayerControl.class.getSimpleName();
    /**
     * Milliseconds the menu stays up after show() before mHideMenuRunnable hides it.
     */
    private static final int sDefaultTimeout = 5000;
    protected Context mContext;
    private FrameLayout mStatusLayout;
    private FrameLayout mContainer;
    private ShowChangeLayout mShowChangeLayout;
    private GiftView mGiftView;
    private ImageView mReplay;
    private LinearLayout mError;
    private TextView mRetry;
    private LinearLayout mLoading;
    private TextView mLoadText;
    private ProgressBar pbLoadingRing;
    private ProgressBar pbLoadingQq;

    /*顶部*/
    private View mTopContainer;
    private View mBack;
    private ImageView mUserAvatar;
    private TextView mUserName;
    private TextView mUserFollow;
    private TextView mVideoTitle;
    private ImageView mSwitchDanmaku;
    private ImageView mVideoShare;

    /*底部*/
    private View mBottomContainer;
    private ImageView mVideoCollect;
    private ImageView mGift;

    private ImageView mBattery;
    private TextView mTime;

    /**
     * Flips immediately in show and hide, while mContainer's visibility only follows 300 ms later,
     * so it reflects the intended state rather than what is on screen.
     */
    protected boolean mShowing;

    private GestureDetector mGestureDetector;
    /**
     * Pixels by which the horizontal scroll delta must beat the vertical one for the first scroll
     * step to choose seek mode.
     */
    private int offsetX = 1;
    /**
     * Set while a seek drag is under way, so that ACTION_UP in onTouch commits the seek once and
     * then clears it.
     */
    private boolean hasFF_REW = false;
    /**
     * Set by volume and brightness scrolls so ACTION_UP hides the feedback layout.
     */
    private boolean END_UP = false;
    @ScrollMode
    int mScrollMode = 0;


    /**
     * Captured by pause() so resume() restarts playback only if it was playing before.
     */
    boolean lastIsPlaying = false;

    /**
     * Volume captured in onDown; the volume gesture adds steps to it, since e1 is always the down
     * event.
     */
    private int oldVolume = 0;

    /**
     * Playback position captured in onDown; the seek gesture adds its offset to it.
     */
    private long oldPosition;
    /**
     * Brightness in 0..1 captured in onDown, used as the base for the brightness gesture.
     */
    private float brightness;

    /**
     * Seek target in milliseconds computed during the drag and used on finger-up.
     */
    private int newPosition;
    /**
     * Set by the paused state and cleared by the playing state; while true, show() schedules no
     * auto-hide.
     */
    private boolean isPaused = false;

    private Timer mSystemUpdateTimer;

    private UserInfoBean mUserInfoBean;
    private DanmakuDialog mDanmakuDialog;

    /**
     * Assigned only in videoDetails; the click handlers, follow, collect, userDetails and
     * onDankamu dereference it.
     */
    protected VideoInfoBean mData;
    protected DanmakuHelper mDanmakuHelper;

    protected List<PropBean> mGiftData;
    protected DisplayMode mDisplayMode;
    protected List<DanmakuBean.Entity> mDanmakuData;
    protected IVideoPlayer mVideoPlayer;
    protected String mVideoId;
    protected String mUserId;
    protected PlayerRequest mRequest;
    /**
     * Created on the first videoDetails and reused for later videos through update.
     */
    private VideoTimingTask mTimingTask;

    public void setRequest(PlayerRequest request) {
        mRequest = request;
    }

    /**
     * Order matters: inflateView creates mDanmakuHelper and the child layouts before initFindView
     * looks the views up and applies the stored danmaku flag to the helper, and initListener needs
     * those found views.
     */
    public PlayerControl(@NonNull Context context, DisplayMode mode) {
        super(context, null);
        mContext = context;
        mDisplayMode = mode;
        mDanmakuData = new ArrayList<>();
        // The viewer's user id is read once here and sent with every request.
        mUserId = UserDBManager.getInstance().getUser().getUser_id();
        RxBus.get().register(this);
        //增加监听
        mContext.registerReceiver(mBatterReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        inflateView();
        initFindView();
        initListener();
        setOnTouchListener(this);
        updateSystemTime();
    }

    /**
     * The Timer runs on its own thread, so the text update is posted to the UI thread; it ticks
     * each second but the "HH:mm" text changes only once a minute.
     */
    private void updateSystemTime() {
        mSystemUpdateTimer = new Timer();
        mSystemUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(() -> mTime.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date())));
            }
        }, 0, 1000);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void reset() {
        show();
        mLoading.setVisibility(View.GONE);
        mError.setVisibility(View.GONE);
        mDanmakuData.clear();
        mDanmakuHelper.clear();
    }

    @Override
    public void setVideoPlayer(IjkVideoView player) {
        mVideoPlayer = player;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Codes per the labels: 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 and 6
        // buffering, -1 error, 7 completed.
        switch (playState) {
            case 0: // 空闲
                LogUtils.e(TAG, "STATE_IDLE");
                break;
            case 5: // 缓冲中
            case 6:
                mLoading.setVisibility(VISIBLE);
                mLoadText.setText("正在缓冲...");
                break;
            case 1: // 准备中
                mLoading.setVisibility(VISIBLE);
                mLoadText.setText("正在准备...");
                mReplay.setVisibility(GONE);
                // Danmaku stay paused while preparing and only resume once state 3 (playing)
                // arrives.
                mDanmakuHelper.pause();
                break;
            case 2: // 准备就绪
                mError.setVisibility(GONE);
                LogUtils.e(TAG, "播放准备就绪");
                break;
            case 3: // 播放中
                mLoading.setVisibility(GONE);
                LogUtils.e(TAG, "正在播放");
                // The timing task runs only while playing; state 4 pauses it again.
                mTimingTask.onResume();
                isPaused = false;
                mDanmakuHelper.resume();
                break;
            case 4: // 暂停
                isPaused = true;
                mTimingTask.onPause();
                mLoading.setVisibility(GONE);
                mDanmakuHelper.pause();
                break;
            case -1: // 出错
                mError.setVisibility(VISIBLE);
                LogUtils.e(TAG, "播放失败");
                mDanmakuHelper.stop();
                break;
            case 7: // 播放完成
                mReplay.setVisibility(VISIBLE);
                LogUtils.e(TAG, "播放完成");
                // A time of 0 schedules no auto-hide, so after completion the menu stays until
                // tapped.
                show(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayModeChanged(int playMode) {

    }

    @Override
    public void startUpdateProgressTimer() {

    }

    @Override
    public void cancelUpdateProgressTimer() {

    }

    @Override
    public void updateProgress() {

    }

    /**
     * The vertical travel from the down point, as a fraction of the view height, is added to the
     * brightness captured in onDown and clamped to 0..1. Example: height 1000, finger moved up 250
     * px, start brightness 0.5 gives 0.5 + 0.25 = 0.75, so the window brightness becomes 0.75 and
     * the progress shows 75. Only this activity's window changes, not the system setting.
     */
    @Override
    public void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        LogUtils.e("action -> onBrightnessGesture");
        //参考系数
        float coefficient = 1;
        //往下滑 负 ，往上滑正
        float value = e1.getY() - e2.getY();
        float startY = getHeight();
        //滑动比例
        float percentage = ((value) / startY * coefficient);
        //最终亮度
        float newBrightnessPercentage = brightness + percentage;
        if (newBrightnessPercentage < 0f) {
            newBrightnessPercentage = 0f;
        } else if (newBrightnessPercentage > 1.0f) {
            newBrightnessPercentage = 1.0f;
        }
        //有可能出现超出
        newBrightnessPercentage = Math.max(0f, Math.min(newBrightnessPercentage, 1.0f));
        WindowManager.LayoutParams params = VideoPlayerUtils.scanForActivity(mContext).getWindow().getAttributes();
        params.screenBrightness = newBrightnessPercentage;
        VideoPlayerUtils.scanForActivity(mContext).getWindow().setAttributes(params);


        // Converts the 0..1 brightness to the 0..100 scale of the feedback layout.
        int newBrightnessProgress = (int) (100f * newBrightnessPercentage);
        mShowChangeLayout.setProgress(newBrightnessProgress);

        mShowChangeLayout.setImageResource(R.drawable.brightness_low);
        mShowChangeLayout.show();
    }

    @Override
    public void onVolumeGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        LogUtils.e("action -> onVolumeGesture");
        int maxVolume = mVideoPlayer.getMaxVolume();
        int value = getHeight() / maxVolume;
        int volume;
        //往上滑为正，往下滑为负
        float v = e1.getY() - e2.getY();
        //增量加上原音量得到最终值
        volume = (int) ((v) / value + oldVolume);
        mVideoPlayer.setVolume(volume);
        int percentRate = (int) (volume / Float.valueOf(maxVolume) * 100);

        mShowChangeLayout.setImageResource(R.drawable.volume_up);
        mShowChangeLayout.setProgress(percentRate);
        mShowChangeLayout.show();
    }

    @Override
    public void onSingleTapGesture(MotionEvent e) {
        LogUtils.e("action -> onSingleTapGesture");
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public void onDoubleTapGesture(MotionEvent e) {
        LogUtils.e("action -> onDoubleTapGesture");
        toggleVideoPlayPause();
    }

    @Override
    public void onDown(MotionEvent e) {
        oldPosition = mVideoPlayer.getCurrentPosition();
        oldVolume = mVideoPlayer.getVolume();
        WindowManager.LayoutParams params = VideoPlayerUtils.scanForActivity(mContext).getWindow().getAttributes();
        brightness = params.screenBrightness;
        // A screenBrightness of -1 means the window follows the system, so the system setting
        // (0..255) is scaled to 0..1; for example 128 gives about 0.50.
        if (brightness == -1) {
            // 窗口未设置亮度时，取系统亮度
            brightness = getBrightness() / 255f;
        }
    }

    @Override
    public void onEndUp(MotionEvent e) {
        mShowChangeLayout.hide();
    }

    /**
     * Falls back to 255 (full) when the setting is not found.
     */
    public int getBrightness() {
        return Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    @Override
    public void onFF_REWGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        LogUtils.e("action -> onFF_REWGesture");
        if (mVideoPlayer.isLive()) {
            return;
        }
        //滑动偏移量的数值越大，快进速度越快
        //e2.getX() - e1.getX()向右为正（快进） 向左为负（快退）
        float offset = e2.getX() - e1.getX();

        //转换成毫秒
        float fast = offset * ((float) mVideoPlayer.getDuration() / getWidth() / 3);
        newPosition = (int) (fast + oldPosition);
        int percentRate = (newPosition / getWidth()) * 100;

        String time = "";
        // A zero offset counts as backward and gets the "- " sign.
        if (offset > 0) {
            time = time + "+ ";
        } else {
            time = time + "- ";
        }

        //显示的秒数至少为3
        int value = Math.max((int) (Math.abs(fast) / 1000), 3);
        time = time + TimeUtils.int2String2(value) + "s";

        mShowChangeLayout.setTime(time);
        mShowChangeLayout.show();
    }

    @Override
    public void onEndFF_REW(MotionEvent e) {
        LogUtils.e("action -> onEndFF_REW");
        seekTo(newPosition);
        mShowChangeLayout.hide();
    }

    private GestureDetector getGestureDetector() {
        // Returning true from onDown makes the detector keep delivering scroll and tap events for
        // this gesture.
        return new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                LogUtils.d(TAG, "onDown: ");
                hasFF_REW = false;
                hasFF_REW = false;
                mScrollMode = ScrollMode.NONE;
                // The detector is stored in mGestureDetector only after construction, so this
                // forwards to the outer onDown only once setup is done.
                if (mGestureDetector != null) {
                    PlayerControl.this.onDown(e);
                }
                return true;
            }


            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleTapGesture(e);
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleTapGesture(e);

                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The first scroll event only classifies the gesture; the mode's handler starts on
                // the next event. Example: width 1080, a mostly vertical drag starting at x = 300
                // picks brightness, one starting at x = 800 picks volume.
                switch (mScrollMode) {
                    case ScrollMode.NONE:
                        LogUtils.d(TAG, "NONE: ");
                        /**
                         * 确定这个事件是否是：左右快进
                         */
                        if (Math.abs(distanceX) - Math.abs(distanceY) > offsetX) {
                            mScrollMode = ScrollMode.FF_REW;
                        } else if (e1.getX() < getWidth() / 2) {
                            /**
                             * 否则表示是音量或亮度调节 1/2处开始算起
                             */
                            mScrollMode = ScrollMode.BRIGHTNESS;
                        } else {
                            mScrollMode = ScrollMode.VOLUME;
                        }
                        break;
                    case ScrollMode.VOLUME:
                        onVolumeGesture(e1, e2, distanceX, distanceY);
                        LogUtils.d(TAG, "VOLUME: ");
                        END_UP = true;
                        break;
                    case ScrollMode.BRIGHTNESS:
                        onBrightnessGesture(e1, e2, distanceX, distanceY);
                        LogUtils.d(TAG, "BRIGHTNESS: ");
                        END_UP = true;
                        break;
                    case ScrollMode.FF_REW:
                        onFF_REWGesture(e1, e2, distanceX, distanceY);
                        hasFF_REW = true;
                        LogUtils.d(TAG, "FF_REW: ");
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mVideoPlayer.isIdle() || mVideoPlayer.isError()
                || mVideoPlayer.isPreparing() || mVideoPlayer.isPrepared()
                || mVideoPlayer.isCompleted()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (hasFF_REW) {
                onEndFF_REW(event);
                hasFF_REW = false;
            }
            if (END_UP) {
                onEndUp(event);
                END_UP = false;
            }
        }
        return mGestureDetector.onTouchEvent(event);
    }

    protected void seekTo(long ms) {

    }

    /**
     * 暂停或者恢复
     */
    protected void toggleVideoPlayPause() {
        // Any state other than playing leads to restart.
        if (mVideoPlayer.isPlaying()) {
            mVideoPlayer.pause();
        } else {
            mVideoPlayer.restart();
        }
    }

    protected void exit() {
        // Finishes the host only when the context is an Activity; otherwise nothing happens.
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            exit();
        } else if (v == mRetry) {
            mVideoPlayer.restart();
        } else if (v == mReplay) {
            mRetry.performClick();
        } else if (v == mUserAvatar) {
            clickUserAvatar();
        } else if (v == mUserFollow) {
            changeUserFollow();
            show();
        } else if (v == mSwitchDanmaku) {
            switchDanmaku();
            show();
        } else if (v == mVideoShare) {
            showShareDialog();
            hide();
        } else if (v == mVideoCollect) {
            changeVideoCollect();
            show();
        } else if (v == mGift) {
            showGiftDialog();
            hide();
        } else if (v == mTopContainer || v == mBottomContainer) {
            // 点击顶部底部区域，显示超过5s无操作就消失的控制面板
            show();
        }
    }

    /**
     * RxBus subscriber for event code 149: true disables the follow button and sets the
     * not-followed state through follow(true); false only re-enables the button.
     */
    @Subscribe(code = 149)
    public void shieldUser(Boolean aBoolean) {
        if (aBoolean) {
            mUserFollow.setEnabled(false);
            follow(true);
        } else {
            mUserFollow.setEnabled(true);
        }
    }

    /**
     * Needs both the video's author from mData and mUserInfoBean from userDetails; until
     * userDetails has answered, the tap only logs. The dialog passes whether the user now follows,
     * which is inverted because follow() takes an isCancel flag.
     */
    private void clickUserAvatar() {
        User user = mData.getVideo_user();
        if (user == null || mUserInfoBean == null) {
            LogUtils.e("暂时没有用户数据");
            return;
        }
        AnchorDialog dialog = new AnchorDialog(mContext, mUserInfoBean);
        dialog.setCallback(follow -> follow(!follow));
        dialog.show();
    }

    /**
     * Sends the request that flips the current follow state; the button changes only when the
     * result comes back through follow().
     */
    private void changeUserFollow() {
        User user = mData.getVideo_user();
        if (mData.is_follow()) {
            mRequest.cancelFollow(mUserId, user.getUser_id());
        } else {
            mRequest.follow(mUserId, user.getUser_id());
        }
    }

    private void changeVideoCollect() {
        // Like follow, the icon changes only when the request answers through collect().
        if (mData.is_collect()) {
            mRequest.cancelCollect(mUserId, mVideoId);
        } else {
            mRequest.collect(mUserId, mVideoId);
        }
    }

    /**
     * Reads the stored flag, inverts it, applies it to the helper and the button, and stores the
     * new value back through Local.
     */
    private void switchDanmaku() {
        boolean bool = Local.isOpenDanmaku();
        bool = !bool;
        if (bool) {
            mDanmakuHelper.show();
        } else {
            mDanmakuHelper.hide();
        }
        ToastUtils.showShort(bool ? "开启弹幕" : "关闭弹幕");
        mSwitchDanmaku.setSelected(bool);
        Local.put("7zfhi21c", bool);
    }

    /**
     * Shares the current video's Video object through ShareHelper after hiding the menu.
     */
    private void showShareDialog() {
        hide();
        Video video = mData.getVideo();
        ShareHelper.shareVideo(video);
    }

    /**
     * While mGiftData is null the tap only requests the list and shows no dialog; giftList stores
     * the answer so a later tap opens the dialog, landscape or portrait by mDisplayMode.
     */
    private void showGiftDialog() {
        if (mGiftData == null) {
            mRequest.getGift(mUserId, mVideoId);
        } else {
            BaseGiftDialog dialog;
            if (mDisplayMode == DisplayMode.LANDSCAPE) {
                dialog = new GiftLandscapeDialog(mContext);
            } else {
                dialog = new GiftPortraitDialog(mContext);
            }
            dialog.setData(mGiftData);
            dialog.setOnGiftCallback(new BaseGiftDialog.OnGiftCallback() {
                @Override
                public void callback(PropBean propBean, String amount) {
                    // Fills the prop with the local user's avatar, id and nickname so the sendGift
                    // result can be shown as the sender's own gift. amount must be a decimal
                    // integer string, as Integer.parseInt parses it.
                    String videoAuthorId = mData.getVideo_user().getUser_id();
                    propBean.setAmount(Integer.parseInt(amount));
                    User user = UserDBManager.getInstance().getUser();
                    propBean.setAvatar(user.getAvatar());
                    propBean.setUser_id(user.getUser_id());
                    propBean.setNickname(user.getNickname());
                    mRequest.sendGift(mUserId, mVideoId, propBean.getProp_id(), videoAuthorId, amount, propBean);
                }
            });
            dialog.show();
            hide();
        }
    }

    @Override
    public void videoDetails(VideoInfoBean videoInfo) {
        reset();
        mData = videoInfo;
        Video video = mData.getVideo();
        mVideoId = video.getVideo_id();
        mVideoPlayer.release();
        mVideoPlayer.setUp(video.getVideo_url(), null);
        mVideoPlayer.continueFromLastPosition(false);
        mVideoPlayer.start();

        String videoNo = getVideoIndex(video);
        if (TextUtils.isEmpty(videoNo)) {
            mVideoTitle.setText(video.getIntro());
        } else {
            mVideoTitle.setText(videoNo + "." + video.getIntro());
        }

        // Passing the negated flag as isCancel writes the same follow and collect state back and
        // refreshes the buttons.
        follow(!mData.is_follow());
        collect(!mData.is_collect());
        User user = mData.getVideo_user();
        mUserName.setText(user.getNickname());
        ImageLoaderUtils.getInstance().loadAvatar(mContext, user.getAvatar(), mUserAvatar);
        mRequest.userDetails(mUserId, user.getUser_id());

        mRequest.getGift(mUserId, mVideoId);
        String videoAuthorId = mData.getVideo_user().getUser_id();
        // Created once with 2000L and this callback on the first video; later videos only update
        // its author, video id and type.
        if (mTimingTask == null) {
            mTimingTask = new VideoTimingTask(2000L, videoAuthorId, mVideoId, video.getType());
            mTimingTask.setOnTaskCallback(this);
            mTimingTask.start();
        }
        mTimingTask.update(videoAuthorId, mVideoId, video.getType());
    }

    /**
     * Returns "" when the video is not among the related videos (or there are none). Otherwise it
     * returns the one-based index found with List.indexOf, which depends on Video.equals. For
     * example, position 2 gives "3", shown as "3.intro".
     */
    private String getVideoIndex(Video video) {
        List<Video> relatedVideo = mData.getRelated_video();
        String s;
        if (!relatedVideo.contains(video)) {
            s = "";
        } else {
            int index = relatedVideo.indexOf(video);
            s = String.valueOf(index + 1);
        }
        return s;
    }

    @Override
    public void videoDetailsFail() {
        mError.setVisibility(VISIBLE);
    }

    @Override
    public void bought(User user, Video video, String price) {
        BuyVideoDialog dialog = new BuyVideoDialog(getContext());
        dialog.setData(price, user.getNickname(), video.getIntro());
        dialog.setOnResultListener(new BuyVideoDialog.OnResultListener() {
            @Override
            public void onQuit() {
                dialog.dismiss();
                exit();
            }

            @Override
            public void onBuy(String price) {
                mRequest.buyVideo(mUserId, video.getVideo_id());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void follow(boolean isCancel) {
        mData.setIs_follow(!isCancel);
        mUserFollow.setText(isCancel ? "关注" : "已关注");
        mUserFollow.setSelected(mData.is_follow());
        if (mUserInfoBean != null) {
            mUserInfoBean.setIs_follow(isCancel ? false : true);
        }
    }

    @Override
    public void collect(boolean isCancel) {
        mData.setIs_collect(!isCancel);
        mVideoCollect.setSelected(mData.is_collect());
    }

    @Override
    public void sendDanmaku() {
    }

    @Override
    public void upvoteDanmaku() {
    }

    @Override
    public void sendGift(SendPropBean sendPropBean) {
        PropBean propBean = sendPropBean.getPropBean();
        GiftModel giftModel = createGiftModel(propBean);
        mGiftView.addData(0, giftModel);
    }

    @Override
    public void insufficientBalance(boolean finish) {
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .title("提示")
                .content("账户余额不足,请前去充值")
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (finish && mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .positiveText("充值")
                .onPositive((dialog1, which) -> DepositActivity.start(mContext))
                .build();
        dialog.show();
    }

    @Override
    public void giftList(List<PropBean> gifts) {
        mGiftData = gifts;
    }

    @Override
    public void userDetails(UserInfoBean userInfo) {
        mUserInfoBean = userInfo;
        mUserInfoBean.getUser().setUser_id(mData.getVideo_user().getUser_id());
    }

    @Override
    public void onDankamu(DanmakuBean resp) {
        boolean isLive = mData.getVideo().getType().equals("0");
        List<DanmakuBean.Entity> entities = resp.getBarrages();
        for (DanmakuBean.Entity entity : entities) {
            addDankamu(entity, isLive);
        }
    }

    public void addDankamu(DanmakuBean.Entity entity, boolean isLive) {
        mDanmakuData.add(entity);
        mDanmakuHelper.parseDanmaku(entity, isLive);
    }

    @Override
    public void onProp(List<PropBean> resp) {
        User user = UserDBManager.getInstance().getUser();
        final String selfId = user.getUser_id();
        for (PropBean propBean : resp) {
            String userId = propBean.getUser_id();
            // 自己送的礼物已在发送时显示
            if (userId.equals(selfId)) {
                continue;
            }
            GiftModel giftModel = createGiftModel(propBean);
            mGiftView.addData(giftModel);
        }
    }

    @Override
    public void onChannelViews(ChannelViewBean resp) {

    }

    /**
     * Copies count, images, names and ids from the prop into the model GiftView displays.
     */
    public GiftModel createGiftModel(PropBean propBean) {
        GiftModel giftModel = new GiftModel();
        giftModel.giftCount = propBean.getAmount();
        giftModel.giftImage = propBean.getCover();
        giftModel.giftName = propBean.getName();
        giftModel.nickname = propBean.getNickname();
        giftModel.userImage = propBean.getAvatar();
        giftModel.giftId = propBean.getProp_id();
        giftModel.userId = propBean.getUser_id();
        return giftModel;
    }

    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * Removing the pending hide first means each call restarts the timeout. The slide-in plays
     * only when the menu was hidden, and the container becomes visible 300 ms later. With time 0
     * or while paused no hide is scheduled, so the menu stays up.
     */
    public void show(int time) {
        removeCallbacks(mHideMenuRunnable);
        if (!mShowing) {
            mShowing = true;
            Animation topIn = AnimationUtils.loadAnimation(mContext, R.anim.translate_top_in);
            mTopContainer.setAnimation(topIn);

            Animation bottomIn = AnimationUtils.loadAnimation(mContext, R.anim.translate_bottom_in);
            mBottomContainer.setAnimation(bottomIn);
            postDelayed(() -> mContainer.setVisibility(View.VISIBLE), 300);
        }
        if (!isPaused && time > 0) {
            postDelayed(mHideMenuRunnable, time);
        }
    }

    /**
     * Posted by show with a delay; removeCallbacks in show cancels a pending run.
     */
    Runnable mHideMenuRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public void hide() {
        hide(300);
    }

    /**
     * No-op when already hidden; otherwise plays the slide-out and hides the container after a
     * fixed 300 ms.
     */
    public void hide(int time) {
        if (mShowing) {
            mShowing = false;
            Animation topIn = AnimationUtils.loadAnimation(mContext, R.anim.translate_top_out);
            mTopContainer.setAnimation(topIn);

            Animation bottomIn = AnimationUtils.loadAnimation(mContext, R.anim.translate_bottom_out);
            mBottomContainer.setAnimation(bottomIn);
            postDelayed(() -> mContainer.setVisibility(View.GONE), 300);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RxBus.get().unRegister(this);
    }

    @Override
    public void resume() {
        if (mVideoPlayer.isPaused() && lastIsPlaying) mVideoPlayer.restart();
        if (mTimingTask != null) mTimingTask.onResume();
        if (mGiftView != null) mGiftView.onResume();
    }

    @Override
    public void pause() {
        lastIsPlaying = mVideoPlayer.isPlaying();
        mVideoPlayer.pause();
        if (mTimingTask != null) mTimingTask.onPause();
        if (mGiftView != null) mGiftView.onPause();
    }

    @Override
    public void destroy() {
        mContext.unregisterReceiver(mBatterReceiver);
        mDanmakuHelper.release();
        mVideoPlayer.release();
        if (mTimingTask != null) mTimingTask.destroy();
        if (mGiftView != null) mGiftView.onDestroy();
        mSystemUpdateTimer.cancel();
    }

    /**
     * Charging and full states get their own icons; otherwise level / scale sets the icon at
     * thresholds 10, 20, 50, 80 and 100. Example: level 45, scale 100 gives 45, so battery_50 is
     * shown.
     */
    private BroadcastReceiver mBatterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //充电状态
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            //正在充电
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                mBattery.setImageResource(R.drawable.battery_charging);
            } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                mBattery.setImageResource(R.drawable.battery_full);
            } else {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 0);
                int x = (int) (((float) level / scale) * 100);
                if (x <= 10) {
                    mBattery.setImageResource(R.drawable.battery_10);
                } else if (x <= 20) {
                    mBattery.setImageResource(R.drawable.battery_20);
                } else if (x <= 50) {
                    mBattery.setImageResource(R.drawable.battery_50);
                } else if (x <= 80) {
                    mBattery.setImageResource(R.drawable.battery_80);
                } else if (x <= 100) {
                    mBattery.setImageResource(R.drawable.battery_100);
                }
            }
        }
    };

    /**
     * Child order sets the drawing order from bottom to top: danmaku (30 dp below the top), gift
     * view (50 dp down), the menu container, the centered feedback layout, and the status layout
     * with loading, error and replay. inflateView(mContainer) runs inside the superclass
     * constructor, so subclass field initializers have not run yet.
     */
    private void inflateView() {
        mDanmakuHelper = DanmakuHelper.init(mContext);
        mDanmakuHelper.pause();
        DanmakuView danmakuView = mDanmakuHelper.getDanmakuView();
        LayoutParams danmakuLayoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        danmakuLayoutParams.topMargin = DensityUtils.dp2px(getContext(), 30);
        danmakuView.setLayoutParams(danmakuLayoutParams);
        addView(danmakuView);

        mGiftView = new GiftView(mContext);
        LayoutParams giftViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        giftViewLayoutParams.topMargin = DensityUtils.dp2px(mContext, 50);
        mGiftView.setLayoutParams(giftViewLayoutParams);
        addView(mGiftView);

        mContainer = new FrameLayout(mContext);
        LayoutParams menuLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(menuLp);
        addView(mContainer);
        inflateView(mContainer);

        mShowChangeLayout = new ShowChangeLayout(mContext);
        LayoutParams showChangeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        showChangeLp.gravity = Gravity.CENTER;
        mShowChangeLayout.setLayoutParams(showChangeLp);
        addView(mShowChangeLayout);

        mStatusLayout = new FrameLayout(mContext);
        LayoutParams statusLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mStatusLayout.setLayoutParams(statusLp);
        inflate(mContext, R.layout.custom_video_player, mStatusLayout);
        addView(mStatusLayout);
        mGestureDetector = getGestureDetector();
    }

    /**
     * findViewById searches every child, so the top and bottom bar ids must exist in the subclass
     * menu layout while the status ids come from custom_video_player. The stored danmaku flag sets
     * both the button and the helper at startup.
     */
    protected void initFindView() {

        mReplay = (ImageView) findViewById(R.id.replay);
        mLoadText = (TextView) findViewById(R.id.load_text);
        mLoading = (LinearLayout) findViewById(R.id.loading);
        pbLoadingRing = (ProgressBar) findViewById(R.id.pb_loading_ring);
        pbLoadingQq = (ProgressBar) findViewById(R.id.pb_loading_qq);
        mError = (LinearLayout) findViewById(R.id.error);
        mRetry = (TextView) findViewById(R.id.retry);

        /*顶部*/
        mBattery = (ImageView) findViewById(R.id.iv_battery);
        mTime = (TextView) findViewById(R.id.tv_time);
        mBack = findViewById(R.id.iv_video_back);
        mUserAvatar = (ImageView) findViewById(R.id.iv_user_avatar);
        mUserName = (TextView) findViewById(R.id.tv_user_name);
        mUserFollow = (TextView) findViewById(R.id.tv_user_follow);
        mVideoTitle = (TextView) findViewById(R.id.tv_video_title);
        mSwitchDanmaku = (ImageView) findViewById(R.id.iv_switch_danmaku);
        boolean bool = Local.isOpenDanmaku();
        mSwitchDanmaku.setSelected(bool);
        if (bool) {
            mDanmakuHelper.show();
        } else {
            mDanmakuHelper.hide();
        }
        mVideoShare = (ImageView) findViewById(R.id.iv_video_share);

        /*底部*/
        mVideoCollect = (ImageView) findViewById(R.id.iv_video_collect);
        mGift = (ImageView) findViewById(R.id.iv_gift);

        mTopContainer = findViewById(R.id.top_container);
        mBottomContainer = findViewById(R.id.bottom_container);
    }

    /**
     * The top and bottom containers are clickable so taps on empty bar space re-arm the hide
     * timeout instead of falling through.
     */
    protected void initListener() {
        mRetry.setOnClickListener(this);
        mReplay.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mUserAvatar.setOnClickListener(this);
        mUserFollow.setOnClickListener(this);
        mSwitchDanmaku.setOnClickListener(this);
        mVideoShare.setOnClickListener(this);
        mVideoCollect.setOnClickListener(this);
        mGift.setOnClickListener(this);
        mTopContainer.setOnClickListener(this);
        mBottomContainer.setOnClickListener(this);
    }

    /**
     * Fills the menu container; it is called during construction, before initFindView.
     */
    protected abstract void inflateView(ViewGroup container);

    /**
     * Source-only int constants for mScrollMode, checked by the IntDef lint annotation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            ScrollMode.NONE,
            ScrollMode.VOLUME,
            ScrollMode.BRIGHTNESS,
            ScrollMode.FF_REW,
    })
    private @interface ScrollMode {
        int NONE = 0;
        int VOLUME = 1;
        int BRIGHTNESS = 2;
        int FF_REW = 3;
    }
}
