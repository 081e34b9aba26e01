package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports the soft keyboard opening and closing: with adjustResize the window,
 * and so this layout, shrinks by the keyboard's height when it opens and grows back when it
 * closes.
 */
public class AdjustSizeLinearLayout extends LinearLayout {

    private SoftkeyBoardListener mListener;

    public AdjustSizeLinearLayout(Context context) {
        super(context);
    }

    public AdjustSizeLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustSizeLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSoftKeyBoardListener(SoftkeyBoardListener listener) {
        mListener = listener;
    }

    /**
     * A height change of a quarter of the screen or more, at the same width, is the keyboard;
     * smaller ones (and rotations) are ordinary layout changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An oldh of 0 is the first layout, not a keyboard; a width change means a rotation or
        // resize. Both are ignored.
        if (mListener == null || oldh == 0 || w != oldw) {
            return;
        }
        // E.g. heightPixels 1920 gives 480: shrinking from 1800 to 1000 reports an 800 px
        // keyboard, from 1800 to 1600 nothing.
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        int change = oldh - h;
        if (change >= threshold) {
            mListener.keyBoardVisable(change);
        } else if (-change >= threshold) {
            mListener.keyBoardInvisable(-change);
        }
    }

    public interface SoftkeyBoardListener {
        /**
         * @param height the keyboard's height in px
         */
        void keyBoardVisable(int height);

        /**
         * height is the amount the layout grew back by.
         */
        void keyBoardInvisable(int height);
    }
}
