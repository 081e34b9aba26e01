/*
 * Reserves mDividerHeight px under each row except the last in getItemOffsets, then paints a grey
 * rectangle into that gap in onDraw, spanning the list's width inside its padding. Both methods
 * ask isLast, so a row that gets no gap also gets no line drawn.
 */
package com.garvovex.tcmlive.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A plain line (or band, with a larger height) in a light grey under every row of a vertical list
 * but the last. The height is in pixels, 1 by default.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    /**
     * getItemOffsets reads this during layout, so a new value shows once the items are laid out
     * again.
     */
    private int mDividerHeight = 1;

    public DividerItemDecoration() {
        mPaint.setColor(Color.parseColor("#EEEEEE"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!isLast(view, parent, state)) {
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin and follows its translationY, so it
            // moves with a row that is animating; e.g. bottom 200, margin 8, translation 0 gives a
            // band from 208 to 209 at height 1.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }

    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position (NO_POSITION) counts as last, so it gets neither
        // space nor line; with 5 items, position 4 is last.
        return position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1;
    }
}
