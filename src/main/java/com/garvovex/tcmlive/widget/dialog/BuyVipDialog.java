/*
 * Asks the user to confirm buying a VIP level, showing its price and the current coin balance, and
 * then either places the order or sends the user to top up. setData must be called after
 * construction. It stores the level, fills the labels and, through setButtonClick, chooses from
 * the parsed price and balance what the single button says and does. A purchase goes through
 * TCMLiveApiProvider.vipBuy for the logged-in user, and BuyResultListener.onResult is called only
 * when that request succeeds.
 */
package com.garvovex.tcmlive.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.UserLevelBean;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.user.AccountActivity;
import com.garvovex.tcmlive.tools.RxUtils;

public class BuyVipDialog extends Dialog {

    private BuyResultListener buyResultListener;

    private int width;

    private TextView tvVipName;

    private TextView tvPrice;

    private TextView tvBalance;

    private Button btButton;

    private ImageView ivVipIcon;

    private UserLevelBean.Entity vip;

    public BuyVipDialog(@NonNull Context context) {
        this(context, R.style.commentDialog);
    }

    private BuyVipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Read before init, which sets the window to four fifths of this width with integer
        // division first. A 1080 px screen gives 864 px, and there is no upper cap here.
        width = wm.getDefaultDisplay().getWidth();
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_buy_vip_layout);
        ivVipIcon = findViewById(R.id.iv_vip_icon);
        tvVipName = findViewById(R.id.tv_vip_name);
        tvPrice = findViewById(R.id.tv_price);
        tvBalance = findViewById(R.id.tv_balance);
        btButton = findViewById(R.id.bt_button);

        // Only outside touches are blocked; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
        // 设置window大小
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width / 5 * 4;
            window.setAttributes(lp);
        }
    }

    /**
     * 数据设置
     * @param vip 等级
     */
    public void setData(UserLevelBean.Entity vip, String balance) {
        this.vip = vip;
        // The button is wired before the labels are filled, so a null vip throws here before any
        // view changes.
        setButtonClick(vip.getPrice(), balance, vip.getVip_id());
        tvPrice.setText(vip.getPrice());
        // The balance string is inserted unchanged, so "12.5" becomes 剩余健康币：12.5/币.
        String s = String.format("剩余健康币：%s/币", balance);
        tvBalance.setText(s);
        // The icon is the same level-one resource whatever level is passed.
        ivVipIcon.setImageResource(R.drawable.icon_vip_lv1_nor);
    }

    private void setButtonClick(String price, String balance, String vipId) {
        try {
            // Both strings are parsed as floats. A balance of "100" against a price of "99.9"
            // takes the purchase branch, "50" takes the top-up branch, and equal values count as
            // enough.
            float float_balance = Float.parseFloat(balance);
            float float_price = Float.parseFloat(price);

            if (float_balance >= float_price) {
                btButton.setText("确认购买");
                btButton.setOnClickListener(v -> {
                    // The request is started and the dialog is dismissed at once, so onResult may
                    // arrive after the dialog has closed.
                    vipBuy(vipId);
                    dismiss();
                });
            } else {
                btButton.setText("健康币不足，去充值");
                btButton.setOnClickListener(v -> {
                    getContext().startActivity(new Intent(getContext(), AccountActivity.class));
                    dismiss();
                });
            }
        } catch (NumberFormatException e) {
            // If either string is not a number, the button keeps its layout text and this method
            // gives it no listener.
            e.printStackTrace();
        }

    }

    private void vipBuy(String vipId) {
        // The request carries the user id from the local user database together with the chosen
        // level id.
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        TCMLiveApiProvider.getInstance()
                .vipBuy(HttpParams.vipBuy(userId, vipId))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new ProgressObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {

                        if(buyResultListener != null){
                            buyResultListener.onResult();
                        }

                    }
                });
    }

    public void setBuyResultListener(BuyResultListener buyResultListener) {
        this.buyResultListener = buyResultListener;
    }

    public interface BuyResultListener {

        void onResult();

    }
}
