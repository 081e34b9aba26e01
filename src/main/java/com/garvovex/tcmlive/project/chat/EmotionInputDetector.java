/*
 * A builder ties a chat screen's input widgets together: with() creates it, the set and bindTo
 * calls store views and attach listeners, and build() sets the window's keyboard mode.
 * bindToEditText and bindToVoiceText must run before any button is tapped, because every listener
 * reads mEditText or mVoiceText. Panel, pager and content view must also be set by then. Keyboard
 * and panel swaps share one routine: pin the content view's height, swap, then restore it 200 ms
 * later. Voice recording keeps its recorder, file and start time in fields between the touch-down
 * and the touch-up.
 */
package com.garvovex.tcmlive.project.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garvovex.tcmlive.project.chat.bean.MessageInfo;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.RxBus;

import java.io.File;

/**
 * 聊天输入面板 (MessageActivity): switches between the soft keyboard and the extension panel,
 * whose pager holds the emoji page (0) and the function page (1), and between typing and
 * hold-to-talk. What is sent goes to the chat screen on RxBus: text on 106, a voice recording
 * on 108.
 */
public class EmotionInputDetector {

    /**
     * These indices must match the positions of the emoji page and the function page in the
     * pager's adapter.
     */
    private static final int PAGE_EMOTION = 0;
    private static final int PAGE_FUNCTION = 1;
    /** Recordings shorter than this are dropped. */
    private static final long MIN_VOICE_TIME = 1000;
    /**
     * After a permission request the result goes to the activity; recording does not start by
     * itself, so the user has to press again.
     */
    private static final int REQUEST_RECORD_AUDIO = 108;

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private View mEmotionLayout;
    private ViewPager mViewPager;
    private View mContentView;
    private EditText mEditText;
    private TextView mVoiceText;
    /**
     * The content view's own layout height, saved on the first lock and restored on unlock.
     */
    private int mContentHeight;
    /**
     * Stops a second lock within the 200 ms window from overwriting the saved height with the
     * pinned pixel height.
     */
    private boolean mContentLocked;

    private MediaRecorder mRecorder;
    private File mVoiceFile;
    private long mVoiceStart;

    /**
     * Instances come only from with(), which also fetches the input method manager.
     */
    private EmotionInputDetector() {
    }

    public static EmotionInputDetector with(Activity activity) {
        EmotionInputDetector detector = new EmotionInputDetector();
        detector.mActivity = activity;
        detector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return detector;
    }

    /** The extension panel, hidden until a panel button is tapped. */
    public EmotionInputDetector setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    public EmotionInputDetector setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    /** The view whose height is held while the keyboard and the panel swap places, so nothing jumps. */
    public EmotionInputDetector bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    /** Tapping the input box while the panel is open brings the keyboard back instead. */
    public EmotionInputDetector bindToEditText(EditText editText) {
        mEditText = editText;
        // Returning false lets the EditText still handle the touch, so focus and cursor placement
        // work as usual.
        mEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && isEmotionShown()) {
                lockContentHeight();
                hideEmotionLayout(true);
                unlockContentHeightDelayed();
            }
            return false;
        });
        return this;
    }

    public EmotionInputDetector bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(v -> togglePanel(PAGE_EMOTION));
        return this;
    }

    public EmotionInputDetector bindToAddButton(View addButton) {
        addButton.setOnClickListener(v -> togglePanel(PAGE_FUNCTION));
        return this;
    }

    /** Sends the typed text (bus 106) and empties the box; an empty box sends nothing. */
    public EmotionInputDetector bindToSendButton(View sendButton) {
        sendButton.setOnClickListener(v -> {
            String content = mEditText.getText().toString();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            MessageInfo info = new MessageInfo();
            info.setContent(content);
            RxBus.get().send(106, info);
            mEditText.setText("");
        });
        return this;
    }

    /** Switches between the input box and the hold-to-talk bar. */
    public EmotionInputDetector bindToVoiceButton(View voiceButton) {
        voiceButton.setOnClickListener(v -> {
            hideEmotionLayout(false);
            // The voice bar being visible means voice mode is on, so this tap goes back to typing.
            if (mVoiceText.getVisibility() == View.VISIBLE) {
                showTextInput();
                showSoftInput();
            } else {
                hideSoftInput();
                mEditText.setVisibility(View.GONE);
                mVoiceText.setVisibility(View.VISIBLE);
            }
        });
        return this;
    }

    /** Hold to record; lifting the finger sends the recording (bus 108), a cancelled touch drops it. */
    public EmotionInputDetector bindToVoiceText(TextView voiceText) {
        mVoiceText = voiceText;
        mVoiceText.setOnTouchListener((v, event) -> {
            // Consuming ACTION_DOWN is what makes the view deliver the later UP or CANCEL of the
            // same gesture.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRecord();
                    return true;
                case MotionEvent.ACTION_UP:
                    stopRecord(true);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    stopRecord(false);
                    return true;
            }
            return false;
        });
        return this;
    }

    public EmotionInputDetector build() {
        // ADJUST_RESIZE shrinks the window by the keyboard's height, which is why the content
        // height is pinned during swaps; STATE_HIDDEN keeps the keyboard closed when the screen
        // opens.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        hideSoftInput();
        return this;
    }

    /** Closes the panel, and opens the keyboard after it when asked. */
    public void hideEmotionLayout(boolean showSoftInput) {
        // When the panel is already hidden nothing happens, and showSoftInput is ignored.
        if (isEmotionShown()) {
            mEmotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    public void hideSoftInput() {
        // Uses the EditText's window token, so bindToEditText must have run first.
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /** Back closes an open panel first: true when it did. */
    public boolean interceptBackPress() {
        if (isEmotionShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    /** Opens the panel on the page, or, when that page is already open, goes back to the keyboard. */
    private void togglePanel(int page) {
        lockContentHeight();
        // Only a tap on the page already open closes the panel. A tap on the other button while
        // the panel is open just switches pages.
        if (isEmotionShown() && mViewPager.getCurrentItem() == page) {
            hideEmotionLayout(true);
        } else {
            // Opening the panel also leaves voice mode, so the text box is visible next to the
            // panel.
            showTextInput();
            mViewPager.setCurrentItem(page, false);
            // The keyboard is hidden and the panel shown while the content height is pinned, so
            // the panel takes the keyboard's place without the list jumping.
            hideSoftInput();
            mEmotionLayout.setVisibility(View.VISIBLE);
        }
        unlockContentHeightDelayed();
    }

    private boolean isEmotionShown() {
        return mEmotionLayout.getVisibility() == View.VISIBLE;
    }

    private void showTextInput() {
        mVoiceText.setVisibility(View.GONE);
        mEditText.setVisibility(View.VISIBLE);
    }

    private void showSoftInput() {
        mEditText.requestFocus();
        // Posted so the show request runs after the focus request above has been handled.
        mEditText.post(() -> mInputManager.showSoftInput(mEditText, 0));
    }

    private void lockContentHeight() {
        if (!mContentLocked) {
            mContentHeight = mContentView.getLayoutParams().height;
            mContentLocked = true;
        }
        // Pins the view to its current pixel height, so the keyboard and panel can change the
        // window size without moving the content.
        mContentView.getLayoutParams().height = mContentView.getHeight();
        mContentView.requestLayout();
    }

    private void unlockContentHeightDelayed() {
        // The 200 ms delay gives the keyboard time to open or close before the original height is
        // put back.
        mEditText.postDelayed(() -> {
            mContentView.getLayoutParams().height = mContentHeight;
            mContentView.requestLayout();
            mContentLocked = false;
        }, 200L);
    }

    /************************************** 录音 **************************************/

    private void startRecord() {
        // Without the permission the touch is still consumed, but mRecorder stays null, so the
        // following stopRecord returns at once.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_RECORD_AUDIO);
            return;
        }
        // The file name uses the current milliseconds, so each recording gets a new file in the
        // app's cache directory.
        mVoiceFile = new File(mActivity.getCacheDir(), "voice_" + System.currentTimeMillis() + ".aac");
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, output format, encoder, output file, prepare,
        // then start.
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            mVoiceStart = System.currentTimeMillis();
            mVoiceText.setText("松开 结束");
        } catch (Exception e) {
            mRecorder.release();
            mRecorder = null;
            mVoiceFile.delete();
            ToastUtils.showShort("无法录音");
        }
    }

    private void stopRecord(boolean send) {
        if (mRecorder == null) {
            return;
        }
        mVoiceText.setText("按住 说话");
        // The length is measured up to the touch, before stop() runs.
        long voiceTime = System.currentTimeMillis() - mVoiceStart;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // nothing was recorded
            send = false;
        }
        mRecorder.release();
        mRecorder = null;
        // For example, a 1500 ms recording is sent with voiceTime 1500, while an 800 ms one is
        // deleted.
        if (send && voiceTime >= MIN_VOICE_TIME) {
            MessageInfo info = new MessageInfo();
            info.setFilepath(mVoiceFile.getAbsolutePath());
            info.setVoiceTime(voiceTime);
            // The file stays in the cache after sending; the receiver of event 108 reads it from
            // the path.
            RxBus.get().send(108, info);
        } else {
            mVoiceFile.delete();
            // The "too short" toast appears only when the finger was lifted, not when the touch
            // was cancelled.
            if (send) {
                ToastUtils.showShort("说话时间太短");
            }
        }
    }
}
