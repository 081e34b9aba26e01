/*
 * A purchase prompt for an archive that shows its fee, title, creation time and doctor name and
 * hands both buttons to an OnResultListener. The dialog never dismisses itself: buy and close only
 * call onBuy or onQuit, and with no listener set both clicks do nothing. setData must run before
 * the buy button is pressed, since onBuy reads the fee from mData.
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
import com.ws.common.utils.TimeUtils;

public class BuyArchivesDialog extends Dialog implements View.OnClickListener {
    private TextView mPrice;
    private TextView mName;
    private TextView mTime;
    private TextView mSpecialist;
    private ArchivesDetailsBean mData;
    private int width;
    private OnResultListener onResultListener;

    public BuyArchivesDialog(@NonNull Context context) {
        this(context, R.style.commentDialog);
    }

    public BuyArchivesDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Read in the constructor before init, which sizes the window from it.
        width = wm.getDefaultDisplay().getWidth();
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_buy_archives_layout);
        mPrice = findViewById(R.id.tv_price);
        mName = findViewById(R.id.tv_name);
        mTime = findViewById(R.id.tv_time);
        mSpecialist = findViewById(R.id.tv_specialist);
        findViewById(R.id.bt_buy).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            int maxWidth = DensityUtils.dp2px(getContext(), 290);
            // Same sizing as BaseDialog: four fifths of the screen width, capped at 290dp.
            lp.width = Math.min(width / 5 * 4, maxWidth);
            window.setAttributes(lp);
        }
    }

    public BuyArchivesDialog setData(ArchivesDetailsBean data) {
        mData = data;
        mPrice.setText(mData.getFee());
        mName.setText(mData.getTitle());
        // pdf_created_time is treated as seconds in a string and scaled to milliseconds, so "1500"
        // becomes 1500000. A non-numeric or null value makes parseLong throw
        // NumberFormatException.
        mTime.setText(TimeUtils.millis2String3(Long.parseLong(mData.getPdf_created_time()) * 1000));
        mSpecialist.setText(mData.getDoctor_name());
        return this;
    }

    @Override
    public void onClick(View v) {
        if (onResultListener != null) {
            switch (v.getId()) {
                case R.id.bt_buy:
                    onResultListener.onBuy(mData.getFee());
                    break;
                case R.id.iv_close:
                    onResultListener.onQuit();
                    break;
            }
        }
    }

    public interface OnResultListener {
        void onBuy(String fee);

        void onQuit();
    }

    /**
     * Returns this so it can be chained with setData before show.
     */
    public BuyArchivesDialog setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
        return this;
    }
}
