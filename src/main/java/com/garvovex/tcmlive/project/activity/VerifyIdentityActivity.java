/*
 * Screen that checks a phone number against an SMS code before the password-reset step. Tapping
 * the get-code view hands the typed number to a VerificationCode helper, which reports back
 * through onSuccess to start that view's countdown. Tapping next checks both fields locally, asks
 * the server to verify them, and on success opens ForgetPasswordActivity and closes itself. The
 * helper is created in initData, so it must exist before the get-code view is tapped.
 */
package com.garvovex.tcmlive.project.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.base.BaseActivity;
import com.garvovex.tcmlive.project.func.VerificationCode;
import com.garvovex.tcmlive.project.login.ForgetPasswordActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.CountDownView;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.ToastUtils;

import java.util.Map;

/**
 * Description:验证身份
 */
public class VerifyIdentityActivity extends BaseActivity implements VerificationCode.OnRequestListener{

    @BindView(R.id.et_phone_number)EditText mEtPhoneNumber;
    @BindView(R.id.tv_receive_verification)CountDownView mTvReceiveVerification;
    @BindView(R.id.et_verification_code)EditText mEtVerificationCode;

    private VerificationCode mReceiveVerification;

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_identity;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        mReceiveVerification = new VerificationCode();
        mReceiveVerification.setOnRequestListener(this);
    }

    @OnClick({R.id.bt_next,R.id.tv_receive_verification})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.bt_next:
                next();
                break;
            case R.id.tv_receive_verification:
                // The raw text goes to the helper as it is; no trim or format check happens on
                // this path.
                String mobile = mEtPhoneNumber.getText().toString();//获取手机号
                mReceiveVerification.get(mobile);//发送验证码网络请求
                break;
        }
    }

    /**
     * 下一步
     */
    private void next() {
        String phoneNumber = mEtPhoneNumber.getText().toString().trim();//获取手机号

        // matches() must cover the whole string, so only a 1 followed by exactly ten more digits
        // passes (11 digits in all); anything else shows a toast and stops.
        if(!phoneNumber.matches("^[1]\\d{10}$")){
            ToastUtils.showShort(R.string.phone_number_error);
            return;
        }

        String verificationCode = mEtVerificationCode.getText().toString().trim();//获取验证码

        // Because matches() spans the whole input, exactly six digits pass; "12345" or "1234567"
        // fail.
        if(!verificationCode.matches("^[\\d]{6}")){
            ToastUtils.showShort(R.string.verification_code_error);
            return;
        }
        //验证手机号码和验证码
        Map<String, Object> params = HttpParams.verifyMobile(phoneNumber,verificationCode);
        // The scheduler helper comes first, then the binding to mLifecycle, then BaseRespFunc
        // unwraps the response; onSuccess runs only if that chain emits.
        TCMLiveApiProvider.getInstance().verifyMobile(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<Object>())
                .subscribe(new ProgressObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // The checked number goes to the next screen under the "phone" extra, and
                        // finish() takes this screen off the back stack.
                        startActivity(new Intent(mContext,ForgetPasswordActivity.class).putExtra("phone",phoneNumber));
                        finish();
                    }
                });
    }

    @Override
    public void onSuccess() {
        // VerificationCode calls this after a code request succeeds.
        mTvReceiveVerification.start();
    }

    @Override
    public void onFail() {

    }
}
