package com.garvovex.tcmlive.project.chat;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garvovex.tcmlive.project.chat.bean.MessageInfo;

import gorden.rxbus2.RxBus;

/**
 * 私信输入面板 (LeaveWordActivity): EmotionInputDetector without emoji and voice. The "+" button
 * switches between the soft keyboard and the extension panel (the function page); the typed text
 * goes to the chat screen on RxBus 109.
 */
public class EmotionInputDetector2 {

    /**
     * The pager holds only the function page, at index 0.
     */
    private static final int PAGE_FUNCTION = 0;

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private View mEmotionLayout;
    private ViewPager mViewPager;
    private View mContentView;
    private EditText mEditText;
    private int mContentHeight;
    private boolean mContentLocked;

    private EmotionInputDetector2() {
    }

    public static EmotionInputDetector2 with(Activity activity) {
        EmotionInputDetector2 detector = new EmotionInputDetector2();
        detector.mActivity = activity;
        detector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return detector;
    }

    /** The extension panel, hidden until the "+" button is tapped. */
    public EmotionInputDetector2 setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    public EmotionInputDetector2 setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    /** The view whose height is held while the keyboard and the panel swap places, so nothing jumps. */
    public EmotionInputDetector2 bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    /** Tapping the input box while the panel is open brings the keyboard back instead. */
    public EmotionInputDetector2 bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && isEmotionShown()) {
                // Lock, swap, then unlock 200 ms later, so the content does not jump while the
                // keyboard comes back.
                lockContentHeight();
                hideEmotionLayout(true);
                unlockContentHeightDelayed();
            }
            // Returning false lets the EditText still handle the touch for focus and the cursor.
            return false;
        });
        return this;
    }

    /** Opens the panel, or, when it is open, goes back to the keyboard. */
    public EmotionInputDetector2 bindToAddButton(View addButton) {
        addButton.setOnClickListener(v -> {
            lockContentHeight();
            // With only one page, any open panel closes on this button and the keyboard returns.
            if (isEmotionShown()) {
                hideEmotionLayout(true);
            } else {
                mViewPager.setCurrentItem(PAGE_FUNCTION, false);
                hideSoftInput();
                mEmotionLayout.setVisibility(View.VISIBLE);
            }
            unlockContentHeightDelayed();
        });
        return this;
    }

    /** Sends the typed text (bus 109) and empties the box. */
    public EmotionInputDetector2 bindToSendButton(View sendButton) {
        sendButton.setOnClickListener(v -> {
            // Sends whatever the box holds, an empty string included.
            MessageInfo info = new MessageInfo();
            info.setContent(mEditText.getText().toString());
            RxBus.get().send(109, info);
            mEditText.setText("");
        });
        return this;
    }

    public EmotionInputDetector2 build() {
        // ADJUST_RESIZE shrinks the window for the keyboard, hence the height lock; STATE_HIDDEN
        // keeps the keyboard closed at start.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        hideSoftInput();
        return this;
    }

    /** Closes the panel, and opens the keyboard after it when asked. */
    public void hideEmotionLayout(boolean showSoftInput) {
        if (isEmotionShown()) {
            mEmotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                mEditText.requestFocus();
                // Posted so the keyboard is asked for after the focus request has been processed.
                mEditText.post(() -> mInputManager.showSoftInput(mEditText, 0));
            }
        }
    }

    public void hideSoftInput() {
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

    private boolean isEmotionShown() {
        return mEmotionLayout.getVisibility() == View.VISIBLE;
    }

    private void lockContentHeight() {
        // Only the first lock records the original height, so the delayed unlock restores it and
        // not the fixed pixels.
        if (!mContentLocked) {
            mContentHeight = mContentView.getLayoutParams().height;
            mContentLocked = true;
        }
        mContentView.getLayoutParams().height = mContentView.getHeight();
        mContentView.requestLayout();
    }

    private void unlockContentHeightDelayed() {
        // After 200 ms the original layout height comes back and the next lock may record again.
        mEditText.postDelayed(() -> {
            mContentView.getLayoutParams().height = mContentHeight;
            mContentView.requestLayout();
            mContentLocked = false;
        }, 200L);
    }
}
