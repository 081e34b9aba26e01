/*
 * Shows a title, a message, and confirm and cancel buttons in a window four fifths of the screen
 * wide and at most 290 dp. The views are looked up in init before the constructor sizes the
 * window. The chainable setters then replace the texts and click handlers. Each handler set
 * through a setter dismisses the dialog before it runs the caller's listener.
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
import com.ws.common.utils.DensityUtils;

public class MessageDialog extends Dialog {

    private TextView tvMessage;

    private TextView tvTitle;

    public MessageDialog(@NonNull Context context) {
        this(context, R.style.commentDialog);
    }

    public MessageDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Views are looked up here, so the setters work as soon as the constructor returns.
        init();

        // 设置window大小
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            int width = wm.getDefaultDisplay().getWidth();
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                int maxWidth = DensityUtils.dp2px(getContext(), 290);
                // Integer division runs first, so 1080 px gives 864 px. The smaller of that and
                // the 290 dp cap is then used.
                lp.width = Math.min(width / 5 * 4, maxWidth);
                window.setAttributes(lp);
            }
        }
    }

    private void init() {
        setContentView(R.layout.dialog_message_layout);
        tvMessage = findViewById(R.id.tv_message);
        tvTitle = findViewById(R.id.tv_title);
        // By default the confirm button only closes the dialog, until setPositiveClickListener
        // replaces this handler. The cancel button gets no handler until setNegativeClickListener
        // is called.
        findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
    }

    /**
     * This method takes a String, so a String argument selects it over
     * Dialog.setTitle(CharSequence). The text goes into the layout's title view, not the window
     * title.
     */
    public MessageDialog setTitle(String text) {
        tvTitle.setText(text);
        return this;
    }

    public MessageDialog setMessage(String message) {
        tvMessage.setText(message);
        return this;
    }

    public MessageDialog setPositiveClickListener(String text, View.OnClickListener listener) {
        TextView tv = findViewById(R.id.btn_confirm);
        tv.setText(text);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and the listener runs after; a null listener just
                // closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public MessageDialog setNegativeClickListener(String text, View.OnClickListener listener) {
        TextView tv = findViewById(R.id.btn_cancel);
        tv.setText(text);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the confirm button: dismiss first, then the optional listener.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }
}
