package com.garvovex.tcmlive.widget.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Where a popup sits against its anchor, as android.view.Gravity flags. Vertically: TOP above the
 * anchor, BOTTOM below it (the default), CENTER_VERTICAL over its middle. Horizontally: LEFT
 * aligns the left edges (the default), RIGHT aligns the right edges, CENTER_HORIZONTAL centres the
 * popup on the anchor.
 */
public class Gravity {
    private final int gravity;

    public Gravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Offsets for PopupWindow.showAsDropDown(anchor, x, y), which measures from the anchor's
     * bottom-left corner.
     */
    public int[] getOffset(View anchor, PopupWindow popupWindow) {
        int popupWidth = popupWindow.getWidth();
        int popupHeight = popupWindow.getHeight();
        // A size of 0 or less is either unset or a LayoutParams constant (WRAP_CONTENT,
        // MATCH_PARENT), so the content is measured unbounded to get a real size.
        if (popupWidth <= 0 || popupHeight <= 0) {
            View content = popupWindow.getContentView();
            content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (popupWidth <= 0) {
                // MATCH_PARENT takes the root view's width instead of the measured one.
                popupWidth = popupWidth == ViewGroup.LayoutParams.MATCH_PARENT
                        ? anchor.getRootView().getWidth() : content.getMeasuredWidth();
            }
            if (popupHeight <= 0) {
                popupHeight = content.getMeasuredHeight();
            }
        }
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();

        int x;
        switch (gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK) {
            case android.view.Gravity.RIGHT:
                x = anchorWidth - popupWidth;
                break;
            case android.view.Gravity.CENTER_HORIZONTAL:
                // For example, with an anchor 100 wide and a popup 60 wide, x = 20, which centres
                // the popup.
                x = (anchorWidth - popupWidth) / 2;
                break;
            default:
                x = 0;
                break;
        }
        int y;
        switch (gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK) {
            case android.view.Gravity.TOP:
                // Offsets start at the anchor's bottom, so moving up by both heights puts the
                // popup's bottom on the anchor's top.
                y = -(anchorHeight + popupHeight);
                break;
            case android.view.Gravity.CENTER_VERTICAL:
                // For example, with an anchor 40 high and a popup 100 high, y = -70, so the
                // popup's middle sits on the anchor's middle.
                y = -(anchorHeight + popupHeight) / 2;
                break;
            default:
                y = 0;
                break;
        }
        return new int[]{x, y};
    }
}
