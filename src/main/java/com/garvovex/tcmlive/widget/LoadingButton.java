/*
 * A text button that, once attached, wraps itself in a RelativeLayout together with a hidden
 * ProgressBar. start then swaps the button for a centred spinner inside the same wrapper, and stop
 * swaps it back. The wrapper takes the button's slot and layout params in its parent.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ws.common.alpha.AlphaTextView;

public class LoadingButton extends AlphaTextView {
    private View mCustomView;
    private ProgressBar mProgress;

    public LoadingButton(Context context) {
        this(context,null);
    }

    public LoadingButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used as a hook the framework calls during layout. The first call with a ViewGroup parent
     * builds the wrapper; later calls do nothing because mCustomView is set.
     */
    @Override
    public boolean isLayoutDirectionResolved() {
        initView();
        return super.isLayoutDirectionResolved();
    }

    private void initView() {
        if (mCustomView == null) {
            ViewParent parent = getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) parent;
                // The index is read before removal so the wrapper lands in the same slot and
                // sibling order is kept: a button at index 2 leaves a wrapper at index 2.
                int selfIndex = getSelfIndex(parentView);
                parentView.removeView(this);
                mCustomView = generateCustomView();
                parentView.addView(mCustomView,selfIndex);
            }
        }
    }

    private View generateCustomView() {
        RelativeLayout view = new RelativeLayout(getContext());
        Drawable background = getBackground();
        if (background != null)
            view.setBackground(background);
        // The wrapper takes over this view's layout params, including the margins. This view
        // gets its own params object, whose margins clearMargin then zeroes.
        ViewGroup.LayoutParams params = getLayoutParams();
        view.setLayoutParams(params);
        mProgress = new ProgressBar(getContext());
        // Hidden until start. It is added before the button, so the button is drawn above it.
        mProgress.setVisibility(GONE);
        view.addView(mProgress);
        view.addView(this, new RelativeLayout.LayoutParams(params));
        clearMargin();
        return view;
    }

    private void clearMargin() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
            lp.setMargins(0,0,0,0);
            if (Build.VERSION.SDK_INT >= 17) {
                lp.setMarginEnd(0);
                lp.setMarginStart(0);
            }
            setLayoutParams(params);
        }
    }

    /**
     * Compares by identity and throws NullPointerException if this view is not a child.
     */
    private int getSelfIndex(ViewGroup parent) {
        for (int i = 0; i<parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view == this) return i;
        }
        throw new NullPointerException("not found child view");
    }

    /**
     * Needs the wrapper to exist, since mProgress is only created while it is built.
     */
    public void start() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProgress.getLayoutParams();
        if (params != null) {
            // Integer division comes first: a height of 48px gives 48 / 5 = 9, then 9 * 4 = 36px
            // for both width and height.
            int height = getHeight()/5 * 4;
            params.height = height;
            params.width = height;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mProgress.setLayoutParams(params);
        }

        mProgress.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE, so the button keeps its size and the wrapper does not shrink
        // around the spinner.
        setVisibility(INVISIBLE);
    }

    public void stop() {
        mProgress.setVisibility(INVISIBLE);
        setVisibility(VISIBLE);
    }
}
