/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), an on-device picker/camera/cropper
 * not served by any Maven registry (JitPack only): only the members this app calls.
 */
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a large picture that can be dragged and pinch-zoomed; a tap is a click. The picture is
 * decoded once, halved until it is at most twice the screen's longer side, and drawn scaled. The
 * scale is view pixels per source pixel, the centre is in source pixels; the picture is kept
 * against the view's edges, so it never leaves a gap where it could fill the view.
 */
public class SubsamplingScaleImageView extends View {

    private static final String TAG = "SubsamplingScaleImage";
    private static final float MAX_SCALE = 4f;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrix = new Matrix();
    private Bitmap mBitmap;
    private int mSampleSize = 1;
    private int mSourceWidth;
    private int mSourceHeight;

    private float mScale;
    private final PointF mTranslate = new PointF();
    private Float mPendingScale;
    private PointF mPendingCenter;

    private final GestureDetector mGestures;
    private final ScaleGestureDetector mScaleGestures;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only drag, pinch and tap are handled; the library view also zooms on double tap and
        // flings after a drag.
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                mTranslate.offset(-dx, -dy);
                fitToBounds();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        mScaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** Loads the picture and shows it whole, centred, unless setScaleAndCenter says otherwise. */
    public void setImage(ImageSource source) {
        mBitmap = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(source.getUri())) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            mSourceWidth = bounds.outWidth;
            mSourceHeight = bounds.outHeight;
            int screen = Math.max(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
            mSampleSize = 1;
            while (Math.max(mSourceWidth, mSourceHeight) / mSampleSize > screen * 2) {
                mSampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = mSampleSize;
            try (InputStream in = getContext().getContentResolver().openInputStream(source.getUri())) {
                // The whole picture is decoded once at a single sample size. The library decodes
                // finer tiles as the user zooms in, so zooming here shows no more detail than this
                // decode.
                mBitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            // A failed load only logs and leaves the view blank; the library reports it to its
            // image event listener.
            Log.w(TAG, "can't load " + source.getUri(), e);
        }
        if (mBitmap != null && (mSourceWidth <= 0 || mSourceHeight <= 0)) {
            mSourceWidth = mBitmap.getWidth() * mSampleSize;
            mSourceHeight = mBitmap.getHeight() * mSampleSize;
        }
        mScale = 0;
        setup();
        invalidate();
    }

    /** Zooms to scale and puts the source point sCenter in the middle of the view. */
    public void setScaleAndCenter(float scale, PointF sCenter) {
        mPendingScale = scale;
        mPendingCenter = new PointF(sCenter.x, sCenter.y);
        setup();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mScale == 0 || mPendingScale != null) {
            setup();
        } else {
            fitToBounds();
        }
    }

    /** Applies the pending scale and centre, or the whole-picture view, once the size is known. */
    private void setup() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) return;
        if (mPendingScale != null) {
            mScale = Math.max(minScale(), Math.min(MAX_SCALE, mPendingScale));
            mTranslate.set(getWidth() / 2f - mPendingCenter.x * mScale,
                    getHeight() / 2f - mPendingCenter.y * mScale);
            mPendingScale = null;
            mPendingCenter = null;
        } else if (mScale == 0) {
            mScale = minScale();
            mTranslate.set((getWidth() - mSourceWidth * mScale) / 2f, (getHeight() - mSourceHeight * mScale) / 2f);
        }
        fitToBounds();
    }

    private float minScale() {
        return Math.min((float) getWidth() / mSourceWidth, (float) getHeight() / mSourceHeight);
    }

    private void zoom(float scale, float focusX, float focusY) {
        if (mBitmap == null) return;
        float newScale = Math.max(minScale(), Math.min(MAX_SCALE, scale));
        float sx = (focusX - mTranslate.x) / mScale;
        float sy = (focusY - mTranslate.y) / mScale;
        mScale = newScale;
        mTranslate.set(focusX - sx * mScale, focusY - sy * mScale);
        fitToBounds();
        invalidate();
    }

    /** Centres a side smaller than the view, and keeps a larger side against the view's edges. */
    private void fitToBounds() {
        if (mBitmap == null || mScale == 0) return;
        float width = mSourceWidth * mScale;
        float height = mSourceHeight * mScale;
        mTranslate.x = width <= getWidth() ? (getWidth() - width) / 2f
                : Math.max(getWidth() - width, Math.min(0, mTranslate.x));
        mTranslate.y = height <= getHeight() ? (getHeight() - height) / 2f
                : Math.max(getHeight() - height, Math.min(0, mTranslate.y));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return super.onTouchEvent(event);
        }
        mScaleGestures.onTouchEvent(event);
        if (!mScaleGestures.isInProgress()) {
            mGestures.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mScale == 0) return;
        float bitmapScale = mScale * mSourceWidth / mBitmap.getWidth();
        mMatrix.reset();
        mMatrix.postScale(bitmapScale, bitmapScale);
        mMatrix.postTranslate(mTranslate.x, mTranslate.y);
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
    }
}
