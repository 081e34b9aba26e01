/*
 * Shows a purchase prompt for a video, with its price, author and content text, and reports the
 * user's choice to an OnResultListener. The caller fills the text through setData and registers
 * the listener; both methods return the dialog, so the calls can be chained. onClick then hands
 * the stored price to onBuy or calls onQuit. The back key and outside touches cannot cancel the
 * dialog, and neither button dismisses it here, so the listener has to close it.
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

public class BuyVideoDialog extends Dialog implements View.OnClickListener {

    private OnResultListener onResultListener;

    private TextView tvPrice;

    private int width;

    private TextView tvAuthor;

    private TextView tvContent;

    private String price;

    public BuyVideoDialog(@NonNull Context context) {
        this(context, R.style.commentDialog);
    }

    public BuyVideoDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, read before init because init sizes the window from it.
        width = wm.getDefaultDisplay().getWidth();
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_buy_video_layout);
        tvPrice = findViewById(R.id.tv_price);
        tvAuthor = findViewById(R.id.tv_author);
        tvContent = findViewById(R.id.tv_content);
        findViewById(R.id.bt_buy).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // 设置window大小
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            int maxWidth = DensityUtils.dp2px(getContext(), 320);
            // Integer division runs first, so a 1080 px screen gives 1080 / 5 * 4 = 864. That is
            // then capped at 320 dp converted to pixels, so wide screens get a fixed width.
            lp.width = Math.min(width / 5 * 4, maxWidth);
            window.setAttributes(lp);
        }
    }

    public BuyVideoDialog setData(String price, String author, String content) {
        // Kept so that onBuy receives the same string that is shown. It stays null if buy is
        // clicked before setData.
        this.price = price;
        tvPrice.setText(price);
        tvAuthor.setText(author);
        tvContent.setText(content);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Without a listener both buttons do nothing.
        if (onResultListener != null) {
            switch (v.getId()) {
                case R.id.bt_buy:
                    onResultListener.onBuy(price);
                    break;
                case R.id.tv_close:
                    onResultListener.onQuit();
                    break;
            }
        }
    }

    public BuyVideoDialog setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
        return this;
    }

    public interface OnResultListener {

        void onBuy(String price);

        void onQuit();

    }
}
