/*
 * Draws one bottom-bar tab as a 24dp icon over an 11sp label. onSelect records the tab's icon,
 * prepare swaps in the refresh icon and sets the status to 1, and start spins whatever icon is
 * showing. reset returns the status to 0, stops the spin and restores the recorded icon. prepare,
 * start and reset depend on onSelect having run first to have an icon to restore.
 */
package com.garvovex.tcmlive.widget.navigation;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvovex.tcmlive.R;

/**
 * A bottom bar tab: icon over label. prepare() turns the icon into a refresh icon (status 1), so
 * the next tap refreshes the page and start() spins the icon; reset() puts the tab's icon back.
 */
public class TabView extends LinearLayout implements ITab {

    private final ImageView mIcon;
    private final TextView mText;
    private int mIconRes;
    private int mStatus;

    public TabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        // Converts 24dp to pixels with the screen density, for example 72px at density 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        addView(mIcon, new LayoutParams(size, size));
        mText = new TextView(context);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mText.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(mText);
    }

    @Override
    public void setText(String text) {
        mText.setText(text);
    }

    @Override
    public void onSelect(int resId, int color) {
        // Kept so reset can bring this icon back after prepare has replaced it.
        mIconRes = resId;
        mIcon.setImageResource(resId);
        mText.setTextColor(color);
    }

    public int getCurrentStatus() {
        return mStatus;
    }

    /**
     * Only the image changes; mIconRes keeps the tab's own icon.
     */
    public void prepare() {
        mStatus = 1;
        mIcon.setImageResource(R.drawable.icon_tab_refresh);
    }

    public void start() {
        // Pivots at half the icon's width and height, so it turns about its centre.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        // One linear turn every 800ms with no end; the spin only stops when reset clears it.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        mIcon.startAnimation(rotate);
    }

    public void reset() {
        mStatus = 0;
        mIcon.clearAnimation();
        // With onSelect never called mIconRes is still 0, so the refresh icon stays in place after
        // the reset.
        if (mIconRes != 0) {
            mIcon.setImageResource(mIconRes);
        }
    }
}
