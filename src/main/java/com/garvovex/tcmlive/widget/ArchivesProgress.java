/*
 * Draws a horizontal progress bar with its percentage written inside the filled part. onDraw
 * paints the whole view in the background color, fills a left portion in proportion to progress
 * over maxProgress, and centers the label within that portion. setProgress redraws at once, while
 * setTextSize and setMaxProgress take effect on the next draw.
 */
package com.garvovex.tcmlive.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ws.common.utils.DensityUtils;

public class ArchivesProgress extends View {
    private int progress = 0;
    private int maxProgress = 100;
    /**
     * Given in sp; it is converted to pixels when applied to mTextPaint.
     */
    private int textSize = 16;
    private int backgroundColor = Color.parseColor("#F8FAFF");
    private int progressColor = Color.parseColor("#8DAAFF");
    private int textColor = Color.WHITE;

    private Paint mBackgroundPaint = new Paint();
    private Paint mProgressPaint;
    private Paint mTextPaint;


    public ArchivesProgress(Context context) {
        this(context, null);
    }

    public ArchivesProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mBackgroundPaint.setColor(backgroundColor);
        mBackgroundPaint.setAntiAlias(true);
        mProgressPaint = new Paint();
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setAntiAlias(true);
        mTextPaint = new Paint();
        mTextPaint.setColor(textColor);
        mTextPaint.setAntiAlias(true);
        int textSize = DensityUtils.sp2px(getContext(), this.textSize);
        mTextPaint.setTextSize(textSize);
        init();
    }


    private void init() {

    }


    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), mBackgroundPaint);

        // Example: a width of 300, maxProgress 100 and progress 40 give endX = 3 × 40 = 120.
        // progress is not clamped to maxProgress.
        float endX = ((float) getWidth() / maxProgress) * progress;
        canvas.drawRect(new Rect(0, 0, (int) endX, getHeight()), mProgressPaint);

        //文字
        String text = progress + "%";
        float textWidth = mTextPaint.measureText(text);
        // Centers the label within the filled part: with endX 120 and a 30-pixel label, startX is
        // 60 - 15 = 45.
        float startX = (endX / 2) - (textWidth / 2);
        // Shifts the baseline so the text's ascent and descent sit around the view's vertical
        // middle; getHeight() / 2 uses integer division.
        float startY = (getHeight() / 2) + Math.abs(mTextPaint.ascent() / 2) - (mTextPaint.descent() / 2);
        canvas.drawText(text, startX, startY, mTextPaint);
    }


    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }


    public void setTextSize(int textSize) {
        this.textSize = textSize;
        mTextPaint.setTextSize(DensityUtils.sp2px(getContext(), textSize));
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }
}
