/*
 * Panel dialog whose placement depends on the screen shape measured once at construction. A
 * display wider than tall docks it on the right at two fifths of the width and full height;
 * otherwise it docks at the bottom at full width and half height. Size, gravity and animation are
 * applied after every show, using the mode captured in the constructor.
 */
package com.garvovex.tcmlive.project.videoplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.livestream.DisplayMode;

public abstract class BaseRightDialog extends Dialog {


    private final WindowManager mWindowManager;
    private final Window mWindow;
    private final DisplayMode mDisplayMode;
    private Display mDisplay;

    public BaseRightDialog(@NonNull Context context) {
        super(context, R.style.commentDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mWindow = getWindow();

        setContentView(getLayoutId());
        // Orientation is read once here; later rotations do not change mDisplayMode, so every show
        // keeps this choice.
        mDisplayMode = screenDirection();

        // Runs inside this constructor, before subclass field initializers, so fields it sets must
        // have no initializer.
        initView();
    }

    private void setWindowAttr() {

        WindowManager.LayoutParams params = mWindow.getAttributes();
        // The background is never dimmed.
        params.dimAmount = 0.0f;
        params.width = getWidth();
        params.height = getHeight();
        mWindow.setAttributes(params);

        if (mDisplayMode == DisplayMode.LANDSCAPE) {
            mWindow.setGravity(Gravity.RIGHT);
            mWindow.setWindowAnimations(R.style.RightDialog_Animation);
        } else {
            mWindow.setGravity(Gravity.BOTTOM);
            mWindow.setWindowAnimations(R.style.BottomDialog_Animation);
        }


    }

    private DisplayMode screenDirection() {
        mDisplay = mWindowManager.getDefaultDisplay();
        // A square display counts as portrait.
        return mDisplay.getWidth() > mDisplay.getHeight() ? DisplayMode.LANDSCAPE : DisplayMode.PORTRAIT;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected int getWidth() {
        // For 1920x1080 in landscape this gives (1920/5)*2 = 768; integer division runs first, so
        // a width of 1918 gives 383*2 = 766.
        return mDisplayMode == DisplayMode.LANDSCAPE ? (mDisplay.getWidth() / 5) * 2 : mDisplay.getWidth();
    }

    protected int getHeight() {
        // For 1080x1920 in portrait the panel is 960 tall at the full width of 1080.
        return mDisplayMode == DisplayMode.LANDSCAPE ? mDisplay.getHeight() : mDisplay.getHeight() / 2;
    }

    @Override
    public void show() {
        super.show();
        // Attributes are set after super.show(), on the shown window, each time the dialog opens.
        setWindowAttr();
    }
}
