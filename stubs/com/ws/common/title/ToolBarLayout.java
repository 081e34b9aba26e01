/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.title;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A title bar: a back arrow on the left, a centred single-line title and a row of optional
 * buttons on the right. Every view is built in code. The back arrow is shown from the start and
 * finishes the hosting activity unless another listener is set. Right buttons carry the ids the
 * caller gives them, and a click on one is passed to the {@link OnActionListener}. Without an
 * exact height from its layout the bar is 48dp high.
 */
public class ToolBarLayout extends RelativeLayout {

    /** Receives clicks on the right-hand buttons; {@code v.getId()} is the id given when adding. */
    public interface OnActionListener {
        void onActionClick(View v);
    }

    private static final int TEXT_COLOR = 0xFF333333;

    private final ImageView mBackView;
    private final TextView mTitleView;
    private final LinearLayout mRightContainer;
    private final int mDefaultHeight;
    private OnActionListener mActionListener;

    private final OnClickListener mFinishListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
            }
        }
    };

    private final OnClickListener mActionClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mActionListener != null) {
                mActionListener.onActionClick(v);
            }
        }
    };

    public ToolBarLayout(Context context) {
        this(context, null);
    }

    public ToolBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultHeight = dp(48);

        mBackView = new ImageView(context);
        mBackView.setImageDrawable(new BackArrowDrawable(dp(24), dp(2), TEXT_COLOR));
        mBackView.setScaleType(ImageView.ScaleType.CENTER);
        mBackView.setContentDescription("返回");
        applyClickBackground(mBackView);
        LayoutParams backLp = new LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT);
        backLp.addRule(ALIGN_PARENT_LEFT);
        backLp.addRule(CENTER_VERTICAL);
        addView(mBackView, backLp);
        mBackView.setOnClickListener(mFinishListener);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(TEXT_COLOR);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER);
        LayoutParams titleLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(CENTER_IN_PARENT);
        addView(mTitleView, titleLp);

        mRightContainer = new LinearLayout(context);
        mRightContainer.setOrientation(LinearLayout.HORIZONTAL);
        mRightContainer.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        rightLp.addRule(CENTER_VERTICAL);
        addView(mRightContainer, rightLp);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /** The title text, "" when none is set. */
    public String getTitle() {
        CharSequence text = mTitleView.getText();
        return text == null ? "" : text.toString();
    }

    /** Shows the back arrow with its default action: finishing the activity that hosts this bar. */
    public void setDefaultBackButton() {
        setDefaultBackButton(null);
    }

    /** Shows the back arrow and runs {@code listener} when it is clicked (null restores finishing). */
    public void setDefaultBackButton(View.OnClickListener listener) {
        mBackView.setOnClickListener(listener != null ? listener : mFinishListener);
        mBackView.setVisibility(VISIBLE);
    }

    /** Adds a text button to the left of the right-hand buttons already there. */
    public void addRightTextButton(String text, int id) {
        addRightTextButton(text, id, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** As {@link #addRightTextButton(String, int)}, with the button's size and margins from {@code params}. */
    public void addRightTextButton(String text, int id, RelativeLayout.LayoutParams params) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(text);
        button.setTextColor(TEXT_COLOR);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setSingleLine(true);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(12), 0, dp(12), 0);
        addRightButton(button, params);
    }

    /** Adds an icon button showing {@code drawableRes} to the left of the right-hand buttons already there. */
    public void addRightImageButton(int drawableRes, int id) {
        ImageView button = new ImageView(getContext());
        button.setId(id);
        button.setImageResource(drawableRes);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setPadding(dp(12), 0, dp(12), 0);
        addRightButton(button, new LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnActionListener(OnActionListener listener) {
        mActionListener = listener;
    }

    private void addRightButton(View button, ViewGroup.LayoutParams params) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(params.width, params.height);
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams margins = (MarginLayoutParams) params;
            lp.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        }
        lp.gravity = Gravity.CENTER_VERTICAL;
        button.setClickable(true);
        button.setOnClickListener(mActionClick);
        applyClickBackground(button);
        // Index 0: the first button added stays rightmost, later ones line up to its left.
        mRightContainer.addView(button, 0, lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = mDefaultHeight;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // The title stays centred, so it may use only the width left between the wider side and
        // its mirror image; the side margins keep it from running under the buttons.
        measureChild(mBackView, widthMeasureSpec, heightMeasureSpec);
        measureChild(mRightContainer, widthMeasureSpec, heightMeasureSpec);
        int left = mBackView.getVisibility() == GONE ? 0 : mBackView.getMeasuredWidth();
        int right = mRightContainer.getVisibility() == GONE ? 0 : mRightContainer.getMeasuredWidth();
        int side = Math.max(left, right);
        LayoutParams titleLp = (LayoutParams) mTitleView.getLayoutParams();
        titleLp.leftMargin = side;
        titleLp.rightMargin = side;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void applyClickBackground(View view) {
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)
                && value.resourceId != 0) {
            view.setBackgroundResource(value.resourceId);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        return null;
    }

    /** A left-pointing chevron drawn with a stroked path, so the bar needs no image resources. */
    private static final class BackArrowDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final int mSize;

        BackArrowDrawable(int size, int stroke, int color) {
            mSize = size;
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float w = b.width();
            float h = b.height();
            mPath.reset();
            mPath.moveTo(b.left + w * 0.62f, b.top + h * 0.2f);
            mPath.lineTo(b.left + w * 0.32f, b.top + h * 0.5f);
            mPath.lineTo(b.left + w * 0.62f, b.top + h * 0.8f);
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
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

        @SuppressWarnings("deprecation")
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
