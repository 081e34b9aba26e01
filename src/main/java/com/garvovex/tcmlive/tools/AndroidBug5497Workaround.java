package com.garvovex.tcmlive.tools;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A full-screen window is not resized when the soft keyboard opens (Android issue 5497), so a view
 * at the bottom of the screen stays under the keyboard. This lifts the given view by the
 * keyboard's height while the keyboard is shown, and puts it back when it closes.
 */
public class AndroidBug5497Workaround {

    private final View mContent;
    private int mKeyboardHeight;

    /**
     * @param content    the view to keep above the keyboard (e.g. the danmaku input row)
     * @param fullScreen whether the window is full screen; only then is the workaround needed, a
     *                   window that is not is resized for the keyboard by the system
     */
    public static void assistActivity(View content, boolean fullScreen) {
        // The instance is kept alive only by the layout listener it registers on the view.
        if (fullScreen) {
            new AndroidBug5497Workaround(content);
        }
    }

    private AndroidBug5497Workaround(View content) {
        mContent = content;
        // The listener is never removed, so it runs on every layout pass for as long as the view's
        // tree lives.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyMoveContent();
            }
        });
    }

    /**
     * The keyboard covers what lies below the window's visible frame. Less than a quarter of the
     * window is taken for a navigation bar rather than a keyboard.
     */
    private void possiblyMoveContent() {
        Rect visible = new Rect();
        mContent.getWindowVisibleDisplayFrame(visible);
        int windowHeight = mContent.getRootView().getHeight();
        int covered = windowHeight - visible.bottom;
        // E.g. root height 1920: a visible bottom of 1800 leaves 120 covered, under 480, so 0; a
        // bottom of 1100 gives 820.
        int keyboardHeight = covered > windowHeight / 4 ? covered : 0;
        // Acting only on a change keeps the frequent layout passes from reapplying the same
        // translation.
        if (keyboardHeight != mKeyboardHeight) {
            mKeyboardHeight = keyboardHeight;
            // A negative translation lifts the view; 0 puts it back.
            mContent.setTranslationY(-keyboardHeight);
        }
    }
}
