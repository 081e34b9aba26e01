/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning loading indicator: twelve spokes in a ring whose brightness runs round it. It keeps
 * animating only while it is drawn, so a hidden or detached view costs nothing.
 */
public class LoadingView extends View {

    private static final int SPOKES = 12;
    private static final long FRAME_MS = 1000L / SPOKES;
    private static final int COLOR = 0xFF9E9E9E;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDefaultSize;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(COLOR);
        mDefaultSize = (int) (32 * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mDefaultSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mDefaultSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(contentW, contentH);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentW / 2f;
        float cy = getPaddingTop() + contentH / 2f;
        float outer = size / 2f;
        float stroke = Math.max(1f, size / 12f);
        float inner = outer * 0.5f;
        outer -= stroke / 2f;
        mPaint.setStrokeWidth(stroke);

        int head = (int) ((SystemClock.uptimeMillis() / FRAME_MS) % SPOKES);
        int baseAlpha = Color.alpha(COLOR);
        canvas.save();
        canvas.rotate(head * (360f / SPOKES), cx, cy);
        for (int i = 0; i < SPOKES; i++) {
            // The head spoke (i == 0) is fully opaque; the ones behind it fade out.
            int alpha = baseAlpha * (SPOKES - i) / SPOKES;
            mPaint.setAlpha(Math.max(alpha, baseAlpha / 6));
            canvas.drawLine(cx, cy - inner, cx, cy - outer, mPaint);
            canvas.rotate(-360f / SPOKES, cx, cy);
        }
        canvas.restore();

        if (isShown()) {
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
