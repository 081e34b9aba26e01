/*
 * Stand-in for the ijkplayer video wrapper (tv.danmaku.ijk.media.player), a native video decoder
 * that can't be had here: only the members this app calls. The box shown in the middle of the
 * picture while a swipe changes brightness or volume (icon and level) or seeks (time text).
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ShowChangeLayout extends LinearLayout {

    private final ImageView mImage;
    private final TextView mTime;
    private final ProgressBar mProgress;

    public ShowChangeLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#99000000"));
        background.setCornerRadius(dp(8));
        setBackground(background);

        mImage = new ImageView(context);
        addView(mImage, new LayoutParams(dp(40), dp(40)));

        mTime = new TextView(context);
        mTime.setTextColor(Color.WHITE);
        mTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mTime, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        LayoutParams progressLp = new LayoutParams(dp(100), LayoutParams.WRAP_CONTENT);
        progressLp.topMargin = dp(8);
        addView(mProgress, progressLp);

        setVisibility(GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** A level from 0 to 100 under the icon. */
    public void setProgress(int progress) {
        mProgress.setProgress(Math.max(0, Math.min(progress, 100)));
        mProgress.setVisibility(View.VISIBLE);
        mTime.setVisibility(View.GONE);
    }

    public void setImageResource(int resId) {
        mImage.setImageResource(resId);
        mImage.setVisibility(View.VISIBLE);
    }

    /** A text such as "+ 00:05s" in place of the icon and level. */
    public void setTime(String time) {
        mTime.setText(time);
        mTime.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
