package com.garvovex.tcmlive.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * PtrFrameLayout that lets horizontal swipes through: a mostly sideways move (a pager, a
 * horizontal strip inside the list) goes to the content and does not start a pull.
 */
public class FixScrollerPtrFrameLayout extends PtrFrameLayout {

    public FixScrollerPtrFrameLayout(Context context) {
        this(context, null);
    }

    public FixScrollerPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixScrollerPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set in the constructor every other one ends in, so each inflated or coded instance gets
        // it.
        disableWhenHorizontalMove(true);
    }
}
