package com.garvovex.tcmlive.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Empty space between rows, in pixels: between neighbours along a vertical or horizontal list, and
 * half of it around each cell of a grid (so cells stand the whole space apart).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Must be checked before LinearLayoutManager, which GridLayoutManager extends.
        if (manager instanceof GridLayoutManager) {
            // An odd space loses a pixel: 9 gives 4 per side, so cells end 8 apart. Outer cells
            // also get half a space at the list's edges.
            int half = space / 2;
            outRect.set(half, half, half, half);
            return;
        }
        // The first row gets no leading space.
        if (parent.getChildAdapterPosition(view) <= 0) {
            return;
        }
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            outRect.left = space;
        } else {
            outRect.top = space;
        }
    }
}
