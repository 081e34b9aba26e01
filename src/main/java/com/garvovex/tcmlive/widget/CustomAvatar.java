/*
 * Shows a circular avatar that can overlay a badge bitmap at its bottom center. The badge is
 * decoded once when the view is built, and showDecorate sets whether draw paints it over the
 * avatar. onMeasure adds a little height when the height spec is exact.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.garvovex.tcmlive.R;
import com.ws.common.weiget.CircleImageView;

public class CustomAvatar extends CircleImageView {
    private Paint mPaint = new Paint();
    private Bitmap mDecorate;
    private boolean isDisplay;


    public CustomAvatar(Context context) {
        this(context, null);
    }

    public CustomAvatar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomAvatar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mDecorate = BitmapFactory.decodeResource(getResources(), R.drawable.icon_specialist);
    }


    public void showDecorate() {
        showDecorate(true);
    }

    /**
     * Invalidates the view so the change shows on the next frame.
     */
    public void showDecorate(boolean display) {
        isDisplay = display;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY)//match_parent , accurate
        {
            // leave a few extra pixels below the avatar for the decoration
            specSize += 5;
        }
        // The parent measures with the original specs, then its result is replaced by the spec
        // width and the adjusted height. In non-exact modes specSize is the limit taken from the
        // spec, not a size based on content.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(specWidth, specSize);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (isDisplay) {
            // Integer division centers the badge: a 100-pixel view with a 40-pixel badge gives
            // left 30. top places the badge's bottom edge on the view's bottom edge.
            float left = getWidth() / 2 - mDecorate.getWidth() / 2;
            float top = getHeight() - mDecorate.getHeight();
            canvas.drawBitmap(mDecorate, left, top, mPaint);
        }
    }


}
