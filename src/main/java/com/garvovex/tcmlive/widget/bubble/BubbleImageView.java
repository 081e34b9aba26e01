package com.garvovex.tcmlive.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ws.common.utils.DensityUtils;

/**
 * 聊天图片: an image cut to the shape of a chat bubble, its arrow on the left (received) or on the
 * right (sent).
 */
public class BubbleImageView extends ImageView {

    private BubbleDrawable mBubble;

    public BubbleImageView(Context context) {
        // Chains to the two-argument constructor so the bubble is always created.
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Corner radius 6 dp; the arrow is 6 dp wide, 12 dp tall and 14 dp from the top.
        mBubble = new BubbleDrawable(BubbleDrawable.ArrowLocation.LEFT, dp2px(6), dp2px(6), dp2px(12), dp2px(14));
        // DST_IN keeps the image only where the bubble is drawn.
        mBubble.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setArrowLocation(BubbleDrawable.ArrowLocation arrowLocation) {
        mBubble.setArrowLocation(arrowLocation);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn into a layer and then kept only where the bubble covers it.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        mBubble.setBounds(0, 0, getWidth(), getHeight());
        // Without the layer, DST_IN would also cut away what was drawn behind this view.
        mBubble.draw(canvas);
        canvas.restoreToCount(layer);
    }

    private int dp2px(float value) {
        return DensityUtils.dp2px(getContext(), value);
    }
}
