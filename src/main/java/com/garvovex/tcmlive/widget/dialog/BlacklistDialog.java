/*
 * A bottom dialog with one button that blocks or unblocks a user by id. setIsShield sets the
 * current state and the button label. A click to block first asks for confirmation in a
 * MessageDialog, while unblocking runs at once. On success the new state is broadcast on RxBus tag
 * 149, where true means now blocked, the same tag AnchorDialog sends on.
 */
package com.garvovex.tcmlive.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.BaseResp;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.videoplay.dialog.BaseBottomDialog;
import com.garvovex.tcmlive.tools.RxUtils;

import gorden.rxbus2.RxBus;

import io.reactivex.Observable;

/**
 * 用途: 拉黑
 */
public class BlacklistDialog extends BaseBottomDialog implements View.OnClickListener {

    private String userId;
    private boolean isShield; // 是否已拉黑
    private TextView tvText;

    public BlacklistDialog(@NonNull Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_blacklist_layout;
    }

    @Override
    protected void initView() {
        findViewById(R.id.ll_blacklist).setOnClickListener(this);
        tvText = findViewById(R.id.tv_text);
    }

    /**
     * Writes to tvText, so it needs the view bound in initView. Returns this for chaining.
     */
    public BlacklistDialog setIsShield(boolean isShield) {
        this.isShield = isShield;
        if (isShield) {
            tvText.setText("解除黑名单");
        } else {
            tvText.setText("加入黑名单");
        }
        tvText.setSelected(isShield);
        return this;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public void onClick(View v) {

        if (!isShield) {
            new MessageDialog(getContext())
                    .setTitle("提示")
                    .setMessage("确定加入黑名单吗?")
                    .setNegativeClickListener("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both buttons close this dialog: dismiss here resolves to
                            // BlacklistDialog, not to the MessageDialog.
                            dismiss();
                        }
                    })
                    .setPositiveClickListener("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            shield();
                        }
                    })
                    .show();

        } else {
            shield();
            dismiss();
        }
    }

    private void shield() {
        Observable<BaseResp<Object>> observable;
        // putShield undoes a block and postShield adds one, chosen by the state given to
        // setIsShield.
        if (isShield) {
            observable = Api.getService(UserService.class)
                    .putShield(userId);
        } else {
            observable = Api.getService(UserService.class)
                    .postShield(userId);
        }
        observable.compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // Sends the flipped value because isShield still holds the state from
                        // before the request; isShield itself is not changed.
                        RxBus.get().send(149, !isShield);
                    }
                });
    }
}
