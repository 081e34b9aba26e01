/*
 * First step of binding a phone number. The user enters a phone number and an SMS code,
 * VerificationCode checks the pair, and then BindPhoneActivity2 is opened for a result with the
 * phone number. When that step reports RESULT_OK, this screen finishes. Before finishing, it
 * forwards to a target screen if its own launch intent named one.
 */
package com.garvovex.tcmlive.project.user.auth;

import android.app.Activity;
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

public class BindPhoneActivity1 extends BaseActivity {
    
    /**
     * Used only so onActivityResult can recognise the result coming back from BindPhoneActivity2.
     */
    private static final int REQUEST_CODE = 100;
    
    @BindView(R.id.phone)
    EditText mPhone;
    @BindView(R.id.code)
    EditText mCode;
    @BindView(R.id.countDownView)
    CountDownView mCountDownView;
    
    private VerificationCode mVerificationCode;
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone1;
    }
    
    @Override
    public void initView() {
        // This runs after the views are bound, so VerificationCode receives the live phone and
        // code fields and uses the count-down view as its click trigger.
        mVerificationCode = new VerificationCode();
        mVerificationCode.bindPhoneView(mPhone)
                .bindCodeView(mCode)
                .bindClick(mCountDownView);
    }
    
    @Override
    public void initData() {
    
    }
    
    @Override
    public String getPageName() {
        return "绑定手机号";
    }
    
    @OnClick(R.id.button)
    public void onClick() {
        String phone = mPhone.getText().toString().trim();
        // The phone number must be exactly 11 digits starting with 1. "13800000000" passes, while
        // "1380000000" (10 digits) and "23800000000" fail.
        if (!phone.matches("^[1]\\d{10}$")) {
            ToastUtils.showShort(R.string.phone_number_error);
            return;
        }
        
        String code = mCode.getText().toString().trim();
        // matches() must consume the whole string, so exactly six digits pass even without a
        // trailing $. "123456" passes; "12345" and "1234567" fail.
        if (!code.matches("^[\\d]{6}")) {
            ToastUtils.showShort(R.string.verification_code_error);
            return;
        }
        
        // Only onSuccess is overridden, so failures are left to ProgressObserver's own handling
        // and the user stays on this screen.
        mVerificationCode.verifyCode(phone, code)
                .subscribe(new ProgressObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        Intent intent = new Intent(mContext, BindPhoneActivity2.class);
                        intent.putExtra("phone", phone);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Sent by BaseFragment's sign-in gate: go on to the screen that was asked for.
            String targetClass = getIntent().getStringExtra("targetClass");
            if (targetClass != null) {
                // Copying the launch intent keeps all its extras, and only the component is
                // changed to the class named in targetClass.
                startActivity(new Intent(getIntent()).setClassName(mContext, targetClass));
            }
            // finish runs whether or not a target was named, so this step always leaves the stack
            // once step two succeeds.
            finish();
        }
    }
}
