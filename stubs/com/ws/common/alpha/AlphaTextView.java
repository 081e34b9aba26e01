/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that shows its pressed state by dropping to half its opacity while pressed. */
public class AlphaTextView extends TextView {

    private static final float PRESSED_FACTOR = 0.5f;

    private boolean mShownPressed;
    private float mAlphaBeforePress = 1f;

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean pressed = isPressed();
        if (pressed == mShownPressed) {
            return;
        }
        mShownPressed = pressed;
        if (pressed) {
            mAlphaBeforePress = getAlpha();
            setAlpha(mAlphaBeforePress * PRESSED_FACTOR);
        } else {
            setAlpha(mAlphaBeforePress);
        }
    }
}
