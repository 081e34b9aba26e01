package com.garvovex.tcmlive.widget.bubble;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;

/**
 * A chat bubble: a rounded rectangle with a small arrow on its left or right side, pointing at
 * the avatar, filled opaque; with a transfer mode set it masks what is under it.
 */
public class BubbleDrawable extends Drawable {

    public enum ArrowLocation {
        LEFT, RIGHT
    }

    /**
     * Anti-aliasing smooths the rounded corners and the arrow's slanted edges.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mBody = new RectF();
    private final float mRadius;
    private final float mArrowWidth;
    private final float mArrowHeight;
    private final float mArrowTop;
    private ArrowLocation mArrowLocation;

    /**
     * @param radius      corner radius of the body
     * @param arrowWidth  how far the arrow sticks out of the body
     * @param arrowHeight the arrow's height along the side
     * @param arrowTop    distance of the arrow from the top
     */
    public BubbleDrawable(ArrowLocation arrowLocation, float radius, float arrowWidth, float arrowHeight, float arrowTop) {
        mArrowLocation = arrowLocation;
        mRadius = radius;
        mArrowWidth = arrowWidth;
        mArrowHeight = arrowHeight;
        mArrowTop = arrowTop;
    }

    public void setArrowLocation(ArrowLocation arrowLocation) {
        mArrowLocation = arrowLocation;
        // Otherwise the path is only rebuilt when the bounds change.
        buildPath(getBounds());
        invalidateSelf();
    }

    public void setXfermode(Xfermode xfermode) {
        mPaint.setXfermode(xfermode);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        buildPath(bounds);
    }

    private void buildPath(Rect bounds) {
        mPath.reset();
        float arrowY = bounds.top + mArrowTop;
        if (mArrowLocation == ArrowLocation.LEFT) {
            // The body is inset by arrowWidth on the arrow's side so the tip stays within the
            // bounds. E.g. bounds from 0 to 200 and arrowWidth 6 give a body from 6 to 200.
            mBody.set(bounds.left + mArrowWidth, bounds.top, bounds.right, bounds.bottom);
            // The tip is level with the arrow's middle: arrowTop 14 and arrowHeight 12 put it at
            // top + 20, with its base from 14 to 26.
            mPath.moveTo(bounds.left, arrowY + mArrowHeight / 2);
            mPath.lineTo(mBody.left, arrowY);
            mPath.lineTo(mBody.left, arrowY + mArrowHeight);
        } else {
            mBody.set(bounds.left, bounds.top, bounds.right - mArrowWidth, bounds.bottom);
            mPath.moveTo(bounds.right, arrowY + mArrowHeight / 2);
            mPath.lineTo(mBody.right, arrowY);
            mPath.lineTo(mBody.right, arrowY + mArrowHeight);
        }
        // The triangle is closed as its own sub-path before the body is added; both are filled.
        mPath.close();
        mPath.addRoundRect(mBody, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners and the area beside the arrow stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
