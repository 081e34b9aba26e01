/*
 * Drives the video player's on-screen controls: it inflates a portrait or landscape control layout
 * plus a danmaku input bar, and routes button taps to play/pause, next video, selection,
 * danmaku-settings and report dialogs. A one-second timer keeps the seek bar and time labels in
 * step with the inherited player. Play-state callbacks start or stop that timer and pause, resume
 * or clear the danmaku helper. A new video-details response refreshes the next/selection controls,
 * the view count and any open selection dialog. The order of the related-video list defines what
 * "next" means.
 */
package com.garvovex.tcmlive.project.videoplay.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.model.DanmakuBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.model.VideoInfoBean;
import com.garvovex.tcmlive.project.livestream.DisplayMode;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.dialog.DanmakuDialog;
import com.garvovex.tcmlive.project.videoplay.dialog.ReportDialog;
import com.garvovex.tcmlive.project.videoplay.dialog.SelectionDialog;
import com.garvovex.tcmlive.tools.AndroidBug5497Workaround;
import com.garvovex.tcmlive.widget.AdjustSizeLinearLayout;
import com.ws.common.utils.KeyboardUtils;
import com.ws.common.utils.LogUtils;
import com.ws.common.utils.WindowUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.ijkplayer.VideoPlayerUtils;

/**
 * The control is built only through the two-argument constructor, so the standard View
 * constructors used for XML inflation are absent and that lint check is suppressed.
 */
@SuppressLint("ViewConstructor")
public class VideoControl extends PlayerControl implements TextWatcher, AdjustSizeLinearLayout.SoftkeyBoardListener {

    private ImageView mVideoPlay;
    private ImageView mVideoNext;
    private TextView mSelections;

    private TextView mVideoCurrentTime;
    private TextView mVideoTotalTime;
    private SeekBar mVideoProgress;

    private ImageView mVideoExtend;
    private ImageView mWriteDanmaku;

    private AdjustSizeLinearLayout mInputDanmakuLayout;
    private EditText mInputDanmaku;
    private TextView mSendDanmaku;

    private TextView mVideoViews;

    private ImageView mVideoDanmaku;

    /**
     * Timer and task are created together in startUpdateProgressTimer and both dropped in
     * cancelUpdateProgressTimer, because a cancelled Timer or TimerTask cannot be scheduled again.
     */
    private Timer mUpdateProgressTimer;
    private TimerTask mUpdateProgressTimerTask;

    private SelectionDialog mSelectionDialog;
    private DanmakuDialog mDanmakuDialog;

    public VideoControl(@NonNull Context context, DisplayMode displayMode) {
        super(context, displayMode);
    }

    @Override
    protected void inflateView(ViewGroup view) {
        // Only the control layout depends on the display mode; the danmaku input bar is always
        // inflated into this control itself rather than into the given parent.
        if (mDisplayMode == DisplayMode.PORTRAIT) {
            inflate(getContext(), R.layout.layout_video_portrait, view);
        } else {
            inflate(getContext(), R.layout.layout_video_landscape, view);
        }
        inflate(mContext, R.layout.include_input_danmaku_layout, this);
    }

    @Override
    protected void initFindView() {
        super.initFindView();
        mVideoPlay = (ImageView) findViewById(R.id.iv_video_play);
        mVideoNext = (ImageView) findViewById(R.id.iv_video_next);
        mSelections = (TextView) findViewById(R.id.tv_selections);

        mVideoCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        mVideoTotalTime = (TextView) findViewById(R.id.tv_total_time);

        mVideoViews = (TextView) findViewById(R.id.tv_video_views);
        mVideoDanmaku = (ImageView) findViewById(R.id.iv_video_danmaku);

        mVideoProgress = (SeekBar) findViewById(R.id.seekbar);
        mVideoExtend = (ImageView) findViewById(R.id.iv_extend);

        mWriteDanmaku = (ImageView) findViewById(R.id.iv_write_danmaku);

        mSendDanmaku = (TextView) findViewById(R.id.tv_send_danmaku);
        mInputDanmakuLayout = (AdjustSizeLinearLayout) findViewById(R.id.input_danmaku_layout);
        mInputDanmaku = (EditText) findViewById(R.id.input_danmaku);

        AndroidBug5497Workaround.assistActivity(mInputDanmakuLayout, true);

        mVideoProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Runs only when the user releases the thumb, so dragging does not seek on every step.
            // A paused player is restarted first so that seeking resumes playback.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mVideoPlayer.isBufferingPaused() || mVideoPlayer.isPaused()) {
                    mVideoPlayer.restart();
                }
                long duration = mVideoPlayer.getDuration();
                // The seek bar is treated as a 0–100 percentage, the same scale updateProgress
                // writes. For example, a duration of 200000 ms at progress 25 gives 50000 ms.
                long newPosition = ((long) (duration * seekBar.getProgress() / 100f));
                seekTo(newPosition);
                show();
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the input bar is visible, Back closes the keyboard and the bar and restores full
        // screen, and the event is reported as handled. Otherwise the superclass decides.
        boolean backEvent = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && mInputDanmakuLayout.getVisibility() == View.VISIBLE) {
            KeyboardUtils.hideSoftInput(mInputDanmaku);
            mInputDanmakuLayout.setVisibility(View.GONE);
            WindowUtils.setFullScreen();
            backEvent = true;
        } else {
            backEvent = super.onKeyDown(keyCode, event);
        }
        return backEvent;
    }

    @Override
    protected void seekTo(long newPosition) {
        // Negative targets are clamped to 0. The danmaku helper is moved before the player so
        // comments line up with the new position. Restarting the timer refreshes the UI at once
        // because its first run has no delay.
        if (newPosition < 0) {
            newPosition = 0;
        }
        LogUtils.e("seekTo-->>" + newPosition);
        mDanmakuHelper.seekTo(newPosition);
        mVideoPlayer.seekTo(newPosition);
        startUpdateProgressTimer();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mVideoPlay.setOnClickListener(this);
        mVideoNext.setOnClickListener(this);
        mSelections.setOnClickListener(this);
        mVideoDanmaku.setOnClickListener(this);
        mVideoExtend.setOnClickListener(this);

        mWriteDanmaku.setOnClickListener(this);
        mInputDanmaku.addTextChangedListener(this);
        mInputDanmakuLayout.setSoftKeyBoardListener(this);
        mSendDanmaku.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The superclass handles its own views first. Dialog-opening buttons hide the controls,
        // while play and next show them again.
        super.onClick(v);
        if (v == mVideoPlay) {
            toggleVideoPlayPause();
            show();
        } else if (v == mVideoNext) {
            nextSetOf();
            show();
        } else if (v == mSelections) {
            showSelectionsDialog();
            hide();
        } else if (v == mVideoDanmaku) {
            showDanmakuDialog();
            hide();
        } else if (v == mVideoExtend) {
            showReportDialog();
            hide();
        } else if (v == mWriteDanmaku) {
            showDanmakuInputView();
        } else if (v == mSendDanmaku) {
            sendDanmakuOrPackUp();
        }
    }

    private void showDanmakuInputView() {
        // Full screen is dropped before showing the keyboard, and the field is made focusable and
        // focused so the soft input has a target.
        hide(0);
        WindowUtils.cancelFullScreen();
        mInputDanmakuLayout.setVisibility(View.VISIBLE);
        mInputDanmaku.setFocusable(true);
        mInputDanmaku.setFocusableInTouchMode(true);
        mInputDanmaku.requestFocus();
        KeyboardUtils.showSoftInput(mInputDanmaku);
    }

    /**
     * Serves as both send and collapse. With empty text it only closes the bar, which matches the
     * label chosen in onTextChanged.
     */
    private void sendDanmakuOrPackUp() {
        // The player position is in milliseconds and is sent as whole seconds; 65432 ms becomes
        // "65".
        long time = mVideoPlayer.getCurrentPosition() / 1000;
        String text = mInputDanmaku.getText().toString();
        if (text.length() != 0) {
            // The field is cleared before the request, so the same text is not sent twice by a
            // second tap.
            mInputDanmaku.setText("");
            // 构建弹幕对象
            User user = UserDBManager.getInstance().getUser();
            DanmakuBean.Entity bean = new DanmakuBean.Entity();
            bean.setContent(text);
            bean.setUser_id(user.getUser_id());
            bean.setNickname(user.getNickname());
            bean.setAvatar(user.getAvatar());
            bean.setSend_time(System.currentTimeMillis() / 1000);
            // 添加到弹幕区 oneself
            addDankamu(bean, false);
            mRequest.sendDanmaku(
                    mUserId,
                    mVideoId,
                    text,
                    String.valueOf(time)
            );
        }
        KeyboardUtils.hideSoftInput(mInputDanmaku);
        mInputDanmakuLayout.setVisibility(View.GONE);
        WindowUtils.setFullScreen();
    }

    private void showReportDialog() {
        // A new report dialog is built on every tap, unlike the danmaku and selection dialogs,
        // which are reused.
        ReportDialog reportDialog = new ReportDialog(getContext());
        reportDialog.setData(mVideoId);
        reportDialog.show();
    }

    private void showDanmakuDialog() {
        // The dialog is created once and reused, with its data refreshed on every open.
        if (mDanmakuDialog == null) {
            mDanmakuDialog = new DanmakuDialog(getContext());
        }
        mDanmakuDialog.setData(mDanmakuData);
        mDanmakuDialog.show();
    }

    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // Cases -1 and 7 stop the progress timer and case 2 starts it. Case 3 resumes the danmaku
        // helper, case 4 pauses it, and case -1 clears it. Case 7 also requests the next related
        // video when one exists. Every handled case refreshes the play button.
        switch (playState) {
            case -1:
                cancelUpdateProgressTimer();
                updatePlayStatus();
                mDanmakuHelper.clear();
                break;
            case 2:
                startUpdateProgressTimer();
                updatePlayStatus();
                break;
            case 3:
                updatePlayStatus();
                mDanmakuHelper.resume();
                break;
            case 4:
                updatePlayStatus();
                mDanmakuHelper.pause();
                break;
            case 7:
                cancelUpdateProgressTimer();
                if (hasNextVideo()) {
                    nextSetOf();
                }
                updatePlayStatus();
                mDanmakuHelper.pause();
                break;
            default:
                break;
        }
    }

    @Override
    public void startUpdateProgressTimer() {
        // Cancelling first ensures only one schedule ever runs, and it forces new Timer and task
        // objects, since cancelled ones cannot be rescheduled.
        cancelUpdateProgressTimer();
        if (mUpdateProgressTimer == null) {
            mUpdateProgressTimer = new Timer();
        }
        if (mUpdateProgressTimerTask == null) {
            mUpdateProgressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the update is posted to the
                    // view's UI thread before it touches any widgets.
                    post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    updateProgress();
                                }
                            }
                    );
                }
            };
        }
        // Fires immediately and then every 1000 ms until it is cancelled.
        mUpdateProgressTimer.schedule(mUpdateProgressTimerTask, 0, 1000);
    }

    @Override
    public void cancelUpdateProgressTimer() {
        if (mUpdateProgressTimer != null) {
            mUpdateProgressTimer.cancel();
            mUpdateProgressTimer = null;
        }
        if (mUpdateProgressTimerTask != null) {
            mUpdateProgressTimerTask.cancel();
            mUpdateProgressTimerTask = null;
        }
    }

    @Override
    public void updateProgress() {
        long position = mVideoPlayer.getCurrentPosition();
        long duration = mVideoPlayer.getDuration();
        int bufferPercentage = mVideoPlayer.getBufferPercentage();
        // Buffer percentage and playback progress share the seek bar's 0–100 scale.
        mVideoProgress.setSecondaryProgress(bufferPercentage);
        // For example, position 30000 ms of duration 120000 ms gives 25.
        int progress = (int) (100f * position / duration);
        mVideoProgress.setProgress(progress);
        mVideoCurrentTime.setText(VideoPlayerUtils.formatTime(position));
        mVideoTotalTime.setText(VideoPlayerUtils.formatTime(duration));
    }

    private void updatePlayStatus() {
        // The play button is selected while the player is not playing.
        mVideoPlay.setSelected(!mVideoPlayer.isPlaying());
    }

    /**
     * The next video is the entry after the current one in the related list. When the current
     * video is last, get throws and the exception is swallowed, so nothing happens; for example,
     * index 2 of size 3 asks for index 3. When the current video is absent (index -1), nothing is
     * requested either.
     */
    private void nextSetOf() {
        List<Video> list = mData.getRelated_video();
        int i = currentVideoIndexOf();
        if (i != -1 && i < list.size()) {
            try {
                Video video = list.get(++i);
                mRequest.videoDetails(mUserId, video.getVideo_id());
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

    /**
     * Relies on Video's equals to find the current video among the related ones, and returns -1
     * when it is absent.
     */
    private int currentVideoIndexOf() {
        List<Video> list = mData.getRelated_video();
        Video video = mData.getVideo();
        return list.indexOf(video);
    }

    /**
     * For example, with size 3, index 1 gives 2 < 3, which is true, while index 2 gives 3 < 3,
     * which is false.
     */
    private boolean hasNextVideo() {
        List<Video> list = mData.getRelated_video();
        int i = currentVideoIndexOf();
        // A current video that is not in the list has no next one.
        return i != -1 && ++i < list.size();
    }

    private void showSelectionsDialog() {
        if (mSelectionDialog == null) {
            mSelectionDialog = new SelectionDialog(mContext);
            // The listener is attached only once, when the dialog is first created. Choosing the
            // video that is already playing does nothing. Any other choice requests that video's
            // details, closes the dialog and releases the player.
            mSelectionDialog.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Video video = (Video) adapter.getData().get(position);
                    if (!mVideoId.equals(video.getVideo_id())) {
                        mRequest.videoDetails(mUserId, video.getVideo_id());
                        mSelectionDialog.dismiss();
                        mVideoPlayer.release();
                    }
                }
            });
        }
        Video video = mData.getVideo();
        // The dialog is told the current video and then given the list on every open, so it
        // reflects the latest details response.
        mSelectionDialog.change(video);
        mSelectionDialog.setData(mData.getRelated_video());
        mSelectionDialog.show();
    }

    private void updateNextStatus() {
        List<Video> list = mData.getRelated_video();
        // The selections button is shown only when related videos exist. Next is enabled only when
        // the current video has a following entry, so it is disabled both for an empty list and
        // for the last entry.
        boolean hasNext = list.size() > 0;
        mSelections.setVisibility(hasNext ? VISIBLE : INVISIBLE);
        if (!hasNext) {
            mVideoNext.setEnabled(false);
        } else {
            mVideoNext.setEnabled(hasNextVideo());
        }
    }

    @Override
    public void videoDetails(VideoInfoBean bean) {
        super.videoDetails(bean);
        List<Video> list = bean.getRelated_video();
        if (list.size() > 0) {
        }
        // updateNextStatus and the dialog refresh read mData rather than bean, so both run after
        // the superclass call.
        updateNextStatus();
        Video video = bean.getVideo();
        mVideoViews.setText(video.getView_count());                          // 浏览次数
        // Only a dialog that has already been created is refreshed; a later open reloads its data
        // anyway.
        if (mSelectionDialog != null) {
            mSelectionDialog.change(mData.getVideo());
            mSelectionDialog.setData(mData.getRelated_video());
        }
    }

    @Override
    public void onDankamu(DanmakuBean resp) {
        super.onDankamu(resp);
        // A reused danmaku dialog receives the new comment list even while it is closed.
        if (mDanmakuDialog != null) {
            mDanmakuDialog.setData(resp.getBarrages());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button label follows the text: one label for sending non-empty text and another for
        // collapsing when the field is empty.
        if (s.length() != 0) {
            mSendDanmaku.setText("发送");
        } else {
            mSendDanmaku.setText("收起");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void keyBoardVisable(int move) {
    }

    @Override
    public void keyBoardInvisable(int move) {
    }
}
