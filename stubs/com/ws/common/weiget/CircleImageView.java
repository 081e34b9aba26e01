/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose content is cut to the largest circle that fits inside its padding. The image
 * is drawn as ImageView draws it (any drawable, scale type or tint) into a layer, and everything
 * outside the circle is then erased with an anti-aliased mask.
 */
public class CircleImageView extends ImageView {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mOutside = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMaskPaint.setColor(Color.BLACK);
        mMaskPaint.setStyle(Paint.Style.FILL);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mOutside.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int contentW = width - getPaddingLeft() - getPaddingRight();
        int contentH = height - getPaddingTop() - getPaddingBottom();
        if (contentW <= 0 || contentH <= 0 || getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }
        float left = getScrollX();
        float top = getScrollY();
        int layer = saveLayer(canvas, left, top, left + width, top + height);
        super.onDraw(canvas);
        float cx = left + getPaddingLeft() + contentW / 2f;
        float cy = top + getPaddingTop() + contentH / 2f;
        float radius = Math.min(contentW, contentH) / 2f;
        mOutside.reset();
        mOutside.addCircle(cx, cy, radius, Path.Direction.CW);
        // Inverse fill: the path covers everything except the circle, which DST_OUT then erases.
        canvas.drawPath(mOutside, mMaskPaint);
        canvas.restoreToCount(layer);
    }

    @SuppressWarnings("deprecation")
    private static int saveLayer(Canvas canvas, float l, float t, float r, float b) {
        if (Build.VERSION.SDK_INT >= 21) {
            return canvas.saveLayer(l, t, r, b, null);
        }
        return canvas.saveLayer(l, t, r, b, null, Canvas.ALL_SAVE_FLAG);
    }
}
