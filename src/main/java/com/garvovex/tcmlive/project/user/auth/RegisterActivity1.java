/*
 * First registration step: checks the phone number and SMS code, verifies the code through
 * VerificationCode, then opens RegisterActivity2 for the password. It closes itself once that step
 * returns RESULT_OK.
 */
package com.garvovex.tcmlive.project.user.auth;

import android.content.Intent;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.func.VerificationCode;
import com.garvovex.tcmlive.widget.CountDownView;
import com.ws.common.utils.ToastUtils;

public class RegisterActivity1 extends BaseActivity {

    /**
     * onActivityResult finishes this screen only for this request code together with RESULT_OK.
     */
    private static final int REQUEST_CODE=100;

    @BindView(R.id.phone)
    EditText mPhone;
    @BindView(R.id.code)
    EditText mCode;
    @BindView(R.id.countDownView)
    CountDownView mCountDownView;

    private VerificationCode mVerificationCode;


    @Override
    public String getPageName() {
        return "注册";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register1;
    }

    @Override
    public void initView() {
        // 获取验证码
        mVerificationCode = new VerificationCode();
        // VerificationCode is bound to the phone and code fields, and the countdown view acts as
        // its send-code trigger.
        mVerificationCode.bindPhoneView(mPhone)
                .bindCodeView(mCode)
                .bindClick(mCountDownView);
    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.bt_next)
    public void onClick() {
        String phone = mPhone.getText().toString().trim();
        // After trimming, the phone must be 11 digits starting with 1, e.g. "13812345678".
        boolean checkPhone = phone.matches("^[1]\\d{10}$");
        if (!checkPhone) {
            ToastUtils.showShort(R.string.phone_number_error);
            return;
        }

        String code = mCode.getText().toString().trim();
        // matches() needs the whole string to match, so this accepts exactly six digits: "123456"
        // passes but "12345a" fails.
        boolean checkCode = code.matches("^[\\d]{6}");
        if (!checkCode) {
            ToastUtils.showShort(R.string.verification_code_error);
            return;
        }

        // 验证验证码
        mVerificationCode.verifyCode(phone, code).subscribe(new ProgressObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The verified phone is passed on to RegisterActivity2 as the "phone" extra.
                Intent intent = new Intent(mContext, RegisterActivity2.class);
                intent.putExtra("phone", phone);
                startActivityForResult(intent,REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out, leaves this screen open to retry.
        if(requestCode==REQUEST_CODE&&resultCode==RESULT_OK){
            //退出RegisterActivity1
            finish();
        }
    }
}
