/*
 * Runs a live push broadcast. Once camera, microphone and storage permissions are granted, it
 * starts a push stream into a NeteaseView, a chronometer, and a timing task whose comments, gifts
 * and viewer counts come back through the IDataProvide callbacks. A network receiver stops the
 * stream when connectivity is lost and restarts it when connectivity returns. An orientation
 * listener shows a hint whenever the phone is held against the chosen display mode. Leaving goes
 * through a confirmation dialog to the summary screen, and onDestroy then tears each piece down in
 * turn.
 */
package com.garvovex.tcmlive.project.livestream.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.ChannelViewBean;
import com.garvovex.tcmlive.net.model.DanmakuBean;
import com.garvovex.tcmlive.net.model.PropBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.adapter.LiveUserAvatarAdapter;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.func.VideoTimingTask;
import com.garvovex.tcmlive.project.livestream.DisplayMode;
import com.garvovex.tcmlive.project.livestream.LiveStreamHelper;
import com.garvovex.tcmlive.project.livestream.config.NEPushStreamConfig;
import com.garvovex.tcmlive.project.livestream.provide.IDataProvide;
import com.garvovex.tcmlive.project.livestream.provide.IStreamProvide;
import com.garvovex.tcmlive.project.receiver.NetObserver;
import com.garvovex.tcmlive.project.receiver.NetStatusBroadcastReceiver;
import com.garvovex.tcmlive.project.receiver.NetStatusReceiver;
import com.garvovex.tcmlive.tools.PermissionManager;
import com.garvovex.tcmlive.widget.SpaceItemDecoration;
import com.garvovex.tcmlive.widget.dialog.MessageDialog;
import com.garvovex.tcmlive.widget.gift.GiftModel;
import com.garvovex.tcmlive.widget.gift.GiftView;
import com.netease.vcloud.video.render.NeteaseView;
import com.ws.common.utils.DensityUtils;
import com.ws.common.utils.NetworkUtils;
import com.ws.common.utils.StatusBarUtils;
import com.ws.common.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 直播推流页面
 */
public class LiveStreamActivity extends BaseActivity implements IDataProvide {
    @BindView(R.id.videoView)
    NeteaseView mVideoView;
    @BindView(R.id.timer)
    Chronometer mTimer;
    @BindView(R.id.iv_direction)
    ImageView mIvDirection;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_see_number)
    TextView mTvSeeNumber;
    @BindView(R.id.danmakuView)
    DanmakuView mDanmakuView;
    @BindView(R.id.users_avatar)
    RecyclerView mUsersAvatar;
    @BindView(R.id.giftView)
    GiftView mGiftView;
    /**
     * Horizontal strip of viewer avatars; each onChannelViews update replaces its data wholesale.
     */
    private LiveUserAvatarAdapter mUserAvatarAdapter;

    /**
     * 视频推流地址
     */
    private String mPushUrl;
    /**
     * 弹幕
     */
    private DanmakuContext mDanmakuContext;
    /**
     * 横屏竖屏
     */
    private DisplayMode mDisplayMode;
    /**
     * 视频id
     */
    private String mVideoId;
    /**
     * Registered for CONNECTIVITY_ACTION in initData and unregistered in onDestroy; it stays null
     * if initData never ran.
     */
    private NetStatusBroadcastReceiver mNetStatusBroadcastReceiver;
    /**
     * Created in initView and disabled in onDestroy; it compares the physical orientation with
     * mDisplayMode.
     */
    private OrientationEventListener mOrientationListener;
    /**
     * 数据处理 定时任务
     */
    private VideoTimingTask mTimingTask;
    /**
     * Push-stream controller built in initData and driven by the network receiver, the camera
     * switch button and the lifecycle hooks; the hooks null-check it because it is only assigned
     * once initData has run.
     */
    private IStreamProvide mStreamProvide;

    @Override
    public void parseIntent(Intent intent) {
        mPushUrl = intent.getStringExtra("pushUrl");
        mVideoId = intent.getStringExtra("videoId");
        mDisplayMode = (DisplayMode) intent.getSerializableExtra("displayMode");
    }

    @Override
    public int getLayoutId() {
        // Side effect: the status bar is painted black before the layout id is returned.
        StatusBarUtils.setWindowStatusBarColor(mContext, Color.BLACK);
        return R.layout.activity_live_stream;
    }

    @Override
    protected void init() {
        // The base init runs only from the onGrant callback, so view and data setup wait until
        // camera, microphone and storage permissions are granted.
        PermissionManager.request(mContext, new PermissionManager.OnAuthorizeCallback() {
                    @Override
                    public void onGrant() {
                        LiveStreamActivity.super.init();
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public void initView() {
        //防止直播时自动黑屏
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Avatars scroll horizontally, with a spacing of 5 passed to SpaceItemDecoration between
        // items.
        mUsersAvatar.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mUsersAvatar.addItemDecoration(new SpaceItemDecoration(5));
        mUserAvatarAdapter = new LiveUserAvatarAdapter();
        mUsersAvatar.setAdapter(mUserAvatarAdapter);
        initDanmakuView();

        // The listener is only enabled when the device can report orientation; otherwise
        // onOrientationChanged never fires and the direction hint keeps its layout state.
        mOrientationListener = getOrientationListener();

        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
        // Semi-transparent black backdrop behind the direction hint.
        mIvDirection.setBackgroundColor(Color.parseColor("#88000000"));
    }

    @Override
    public void initData() {
        // Passing this activity as the IDataProvide makes the timing task's results arrive in
        // onDankamu, onProp and onChannelViews.
        mTimingTask = LiveStreamHelper.setDataProvide(mVideoId, this);
        mTimingTask.start();

        NEPushStreamConfig streamConfig = new NEPushStreamConfig(mPushUrl, mDisplayMode);
        // mStreamProvide is assigned before the network receivers are registered, because the
        // receiver calls it on connectivity changes.
        mStreamProvide = LiveStreamHelper.getStreamProvide(mVideoView, streamConfig);
        //注册网络监听广播
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetStatusBroadcastReceiver = new NetStatusBroadcastReceiver();
        registerReceiver(mNetStatusBroadcastReceiver, mFilter);
        // The anonymous receiver below gets the old and new network types through NetObserver;
        // onDestroy undoes both registrations.
        NetObserver.register(receiver);

        // Name and avatar come from the locally stored user, not from the stream.
        User userInfo = UserDBManager.getInstance().getUser();
        mTvName.setText(userInfo.getNickname());
        ImageLoaderUtils.getInstance().loadImage(mContext, userInfo.getAvatar(), mIvAvatar);

        // The push starts last, after the listeners and header views are in place, and the
        // chronometer starts with it so that elapsed time counts from the start of the push.
        mStreamProvide.startLiveStream();
        mTimer.start();
    }

    /**
     * Only a transition out of NETWORK_NO restarts the push, so switching between connected types,
     * such as 4G to Wi-Fi, just shows a toast. For example, NO to WIFI calls startLiveStream and
     * then shows the Wi-Fi toast, while WIFI to NO stops the stream. Network types not listed in
     * the switch get no toast.
     */
    private NetStatusReceiver receiver = new NetStatusReceiver() {
        @Override
        public void netStatusChanged(NetworkUtils.NetworkType oldNetType, NetworkUtils.NetworkType newNetType) {
            if (oldNetType == NetworkUtils.NetworkType.NETWORK_NO && newNetType != NetworkUtils.NetworkType.NETWORK_NO) {
                mStreamProvide.startLiveStream();
            }

            switch (newNetType) {
                case NETWORK_2G:
                case NETWORK_3G:
                    ToastUtils.showShort("当前网络环境较差");
                    break;
                case NETWORK_4G:
                    ToastUtils.showShort("切换至移动网络");
                    break;
                case NETWORK_WIFI:
                    ToastUtils.showShort("已切换至wifi");
                    break;
                case NETWORK_NO:
                    mStreamProvide.stopLiveStream();
                    break;
            }
        }
    };

    private void initDanmakuView() {
        // Both maps are keyed by danmaku type: type 1 is capped at 5 on-screen lines, and overlap
        // prevention is turned on for types 1 and 5.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 5);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        mDanmakuContext = DanmakuContext.create();
        // Stroked text with a stroke width of 3, no merging of duplicate comments, and scroll
        // speed and text size each scaled by 1.2.
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        // The parser yields an empty collection, so nothing is preloaded and every comment comes
        // from addDanmaku during the broadcast.
        mDanmakuView.prepare(new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        }, mDanmakuContext);
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // Playback starts only once the view reports that it is prepared; the other
                // callbacks are left empty.
                mDanmakuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {

            }
        });
    }

    /**
     * 添加弹幕
     */
    private void addDanmaku(DanmakuBean.Entity entity) {
        // Each comment is created as a right-to-left scrolling item.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuContext == null) {
            return;
        }
        danmaku.text = entity.getContent();
        danmaku.padding = 5;
        // Text size of 14dp and padding of 5dp are converted to pixels for the current screen
        // density.
        danmaku.textSize = DensityUtils.dp2px(mContext, 14);
        // timeOffset carries the entity's offset in seconds, while setTime below places the
        // comment at the view's current time so that it shows at once.
        danmaku.timeOffset = entity.getOffset_second();
        danmaku.textColor = Color.WHITE;
        danmaku.padding = DensityUtils.dp2px(mContext, 5);
        //从这个视频的当前时间开始
        danmaku.setTime(mDanmakuView.getCurrentTime());
        danmaku.isLive = true;
        mDanmakuView.addDanmaku(danmaku);
    }

    @Override
    public void onDankamu(DanmakuBean resp) {
        // Every comment in the batch is queued in order; an empty list adds nothing.
        List<DanmakuBean.Entity> barrageBeans = resp.getBarrages();
        for (DanmakuBean.Entity entity : barrageBeans) {
            addDanmaku(entity);
        }
    }

    @Override
    public void onProp(List<PropBean> resp) {
        // Each prop becomes one GiftModel carrying the count, images, names and ids, which
        // GiftView queues for display.
        for (PropBean bean : resp) {
            GiftModel giftModel = new GiftModel();
            giftModel.giftCount = bean.getAmount();
            giftModel.giftImage = bean.getCover();
            giftModel.giftName = bean.getName();
            giftModel.nickname = bean.getNickname();
            giftModel.userImage = bean.getAvatar();
            giftModel.giftId = bean.getProp_id();
            giftModel.userId = bean.getUser_id();
            mGiftView.addData(giftModel);
        }
    }

    @Override
    public void onChannelViews(ChannelViewBean resp) {
        // Shows the viewer count with the 人 suffix, so 128 becomes 128人, and replaces the avatar
        // list with the current viewers.
        mTvSeeNumber.setText(resp.getViews() + "人");
        mUserAvatarAdapter.setNewData(resp.getView_users());
    }

    @OnClick({R.id.bt_close, R.id.iv_switch})
    public void onClick(View view) {
        // Close asks for confirmation; the switch button toggles cameras through the stream
        // provider.
        switch (view.getId()) {
            case R.id.bt_close:
                exitDialog();
                break;
            case R.id.iv_switch:
                mStreamProvide.switchCamera();
                break;
        }
    }

    private void exitDialog() {
        // Only the positive button calls overLive; the cancel button is given no listener.
        new MessageDialog(mContext).setTitle("提示")
                .setMessage("确定要结束当前直播吗?")
                .setPositiveClickListener("确定", v -> overLive())
                .setNegativeClickListener("取消", null)
                .show();
    }

    private void overLive() {
        // The video id is forwarded so the summary screen can close the channel and show its
        // totals; finishing here leads to onDestroy, which stops the stream.
        Intent intent = new Intent(mContext, LiveStreamOverActivity.class);
        intent.putExtra("videoId", mVideoId);
        startActivity(intent);
        finish();
    }

    private OrientationEventListener getOrientationListener() {
        return new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {
            // Holds the last recognised hold direction, 2 for portrait and 1 for landscape; it
            // starts at 0, which matches neither.
            int tempDirection;

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Only four 20-degree bands around 0, 90, 180 and 270 update tempDirection; a
                // reading such as 45 keeps the previous value, so the hint does not change between
                // bands.
                if (orientation > 350 || orientation < 10) { //将手机顶部向上定义为0度方向
                    tempDirection = 2;//竖屏
                } else if (orientation > 80 && orientation < 100) {  //右横屏
                    tempDirection = 1;
                } else if (orientation > 170 && orientation < 190) { //反过来竖屏
                    tempDirection = 2;
                } else if (orientation > 260 && orientation < 280) { //左横屏
                    tempDirection = 1;
                }
                // 获取当前直播的横竖屏模式
                int direction = Integer.parseInt(mDisplayMode.getValue());
                int redId = mDisplayMode == DisplayMode.LANDSCAPE ? R.drawable.icon_landscape_hint : R.drawable.icon_portrait_hint;
                if (direction != tempDirection) {
                    mIvDirection.setImageResource(redId);
                    mIvDirection.setVisibility(View.VISIBLE);
                } else {
                    mIvDirection.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the close button instead of finishing
        // directly.
        exitDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both fields are set only in initData, which waits for the permission grant, so the first
        // onResume can find them null.
        if (mTimingTask != null) {
            mTimingTask.onResume();
        }
        if (mStreamProvide != null) {
            mStreamProvide.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the timing task and the push along with the activity, with the same null guards
        // as onResume.
        if (mTimingTask != null) {
            mTimingTask.onPause();
        }
        if (mStreamProvide != null) {
            mStreamProvide.onPause();
        }
    }

    @Override
    public String getPageName() {
        return "开始直播";
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Tear-down runs before super.onDestroy: the timing task, the stream, both network
        // registrations, the orientation listener, then the danmaku and gift views.
        if (mTimingTask != null) {
            mTimingTask.destroy();
        }

        if (mStreamProvide != null) {
            mStreamProvide.onDestroy();
        }

        if (mNetStatusBroadcastReceiver != null) {
            unregisterReceiver(mNetStatusBroadcastReceiver);
        }

        NetObserver.unregister();
        // Null if permissions were never granted, since initView did not run then.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        if (mDanmakuView != null) {
            mDanmakuView.release();
        }
        if (mGiftView != null) {
            mGiftView.onDestroy();
        }
        super.onDestroy();
    }

}
