/*
 * Base for fixed-width dialogs. The constructor sets the layout from getLayoutId, then calls
 * initView and initData, so these hooks run inside the superclass constructor, before any subclass
 * constructor body or field initializer.
 */
package com.garvovex.tcmlive.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;

import com.garvovex.tcmlive.R;
import com.ws.common.utils.DensityUtils;

public abstract class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        this(context, R.style.commentDialog);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public void initView() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        if (window != null && wm != null) {
            int width = wm.getDefaultDisplay().getWidth();
            WindowManager.LayoutParams params = window.getAttributes();
            int maxWidth = DensityUtils.dp2px(getContext(), 290);
            // Divides before multiplying, then caps the result at 290dp. A 1080px screen gives
            // 864px, which is kept if 290dp is wider.
            params.width = Math.min(width / 5 * 4, maxWidth);
            window.setAttributes(params);
        }
    }

    public void initData() {
    }

}
