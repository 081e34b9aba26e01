/*
 * Sends and checks SMS verification codes for a phone number typed into bound views. Views are
 * bound first; a click on the countdown view checks the phone text and calls sendCode, which
 * disables the view during the request and starts its countdown on success. verifyCode hands back
 * the request chain for the caller to subscribe to.
 */
package com.garvovex.tcmlive.project.func;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.SMSService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.CountDownView;
import com.ws.common.utils.ToastUtils;

import io.reactivex.Observable;

public class VerificationCode {

    private TextView mPhoneView;

    private TextView mCodeView;

    private CountDownView mClickView;

    /**
     * Must be bound before the countdown view is clicked, or the click throws.
     */
    public VerificationCode bindPhoneView(TextView phoneView) {
        this.mPhoneView = phoneView;
        return this;
    }

    public VerificationCode bindCodeView(EditText codeView) {
        this.mCodeView = codeView;
        return this;
    }

    public void bindClick(CountDownView v) {
        // A null view is ignored; sendCode relies on this having stored mClickView.
        if (v != null) {
            mClickView = v;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPhoneView == null) {
                        throw new NullPointerException("please bind view");
                    }
                    String phoneNumber = mPhoneView.getText().toString();
                    // Accepts exactly eleven digits starting with 1: 12345678901 passes, while
                    // 1234567890 or 22345678901 shows the error toast.
                    if (!phoneNumber.matches("^[1]\\d{10}$")) {
                        ToastUtils.showShort(R.string.phone_number_error);
                    } else {
                        sendCode(phoneNumber);
                    }
                }
            });
        }
    }

    public void sendCode(String phoneNumber) {
        // Checked again because sendCode is public and may be called without the click handler.
        if (!phoneNumber.matches("^[1]\\d{10}$")) {
            ToastUtils.showShort(R.string.phone_number_error);
        } else {
            // Disabling blocks repeat taps while the request is in flight; both outcomes enable it
            // again.
            mClickView.setEnabled(false);
            Api.getService(SMSService.class).sendCode(phoneNumber)
                    .compose(RxUtils.rxSchedulerHelper())
                    .flatMap(new BaseRespFunc())
                    .subscribe(new DefaultObserver<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            mClickView.setEnabled(true);
                            ToastUtils.showShort(R.string.verification_code_success);
                            // The countdown starts only after a successful send, then focus moves
                            // to the code field if one is bound.
                            mClickView.start();
                            if (mCodeView != null) {
                                mCodeView.requestFocus();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            super.onFailure(e);
                            mClickView.setEnabled(true);
                        }
                    });
        }
    }

    public Observable<Object> verifyCode(String phoneNumber, String code) {
        return Api.getService(SMSService.class).verifyCode(phoneNumber, code)
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc());
    }
}
