/*
 * Shows a report dialog whose width is 4/5 of the screen width, capped at 290 dp. The screen width
 * is read once when the dialog is built. The close button dismisses it, and a touch outside does
 * not cancel it.
 */
package com.garvovex.tcmlive.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.ArchivesDetailsBean;
import com.ws.common.utils.DensityUtils;

public class ViewReportDialog extends Dialog implements View.OnClickListener {

    private TextView mPrice;
    private TextView mTime;
    private TextView mName;
    private TextView mSpecialist;
    private ArchivesDetailsBean mData;
    /**
     * Display width in pixels, read in the constructor before init(), because init() needs it to
     * size the window.
     */
    private int width;

    public ViewReportDialog(@NonNull Context context) {
        this(context, R.style.commentDialog);
    }

    public ViewReportDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_view_report);
        findViewById(R.id.close).setOnClickListener(this);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            int maxWidth = DensityUtils.dp2px(getContext(), 290);
            // The division happens first and drops any remainder. For example, a 1080 px screen
            // gives 1080 / 5 * 4 = 864, and 290 dp at density 3 is 870, so the width is 864.
            lp.width = Math.min(width / 5 * 4, maxWidth);
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;

            default:
                break;
        }
    }
}
