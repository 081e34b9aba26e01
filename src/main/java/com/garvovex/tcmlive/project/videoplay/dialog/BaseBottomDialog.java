/*
 * Builds a dialog docked to the bottom of the screen, full display width, whose layout and views
 * come from subclass hooks. The constructor fixes the order: no title, then the layout from
 * getLayoutId, then window placement, then initView, so subclasses can look up their views as soon
 * as initView runs.
 */
package com.garvovex.tcmlive.project.videoplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.garvovex.tcmlive.R;

/**
 * A custom Dialog that is bottom of the page
 */
public abstract class BaseBottomDialog extends Dialog {


    public BaseBottomDialog(@NonNull Context context) {
        super(context, R.style.commentDialog);
        // Android requires window features to be requested before the content view is added, so
        // this must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        init();
        // initView runs inside this constructor, before any subclass field initializers; fields it
        // assigns must carry no initializer, or they would be reset afterwards.
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    private void init() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        final Window dialogWindow = getWindow();

        if (dialogWindow != null && wm != null) {
            dialogWindow.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置为底部

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // getDimAmount is called from the constructor, so an override must not rely on
            // subclass fields.
            lp.dimAmount = getDimAmount();
            // Width is the default display's width in pixels, so the dialog spans the screen;
            // height fits the content.
            lp.width = wm.getDefaultDisplay().getWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

            dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);       //添加动画

        }
    }

    /**
     * The default of 0 leaves the content behind the dialog undimmed; subclasses may override it
     * to darken it.
     */
    public float getDimAmount() {
        return 0.0f;        //背景透明
    }
}
