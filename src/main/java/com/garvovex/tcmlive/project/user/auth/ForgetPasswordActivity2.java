/*
 * Second step of resetting a password for the phone number passed from step one. It validates the
 * new password and its confirmation, then sends the phone number and a lowercased MD5 string to
 * resetPassword. On success it posts a LoginModel with those credentials on RxBus code 101, opens
 * the completion screen and returns RESULT_OK so step one also closes.
 */
package com.garvovex.tcmlive.project.user.auth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.activity.ActionCompleteActivity;
import com.garvovex.tcmlive.project.user.model.LoginModel;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.PasswordView;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.EncryptUtils;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.RxBus;

public class ForgetPasswordActivity2 extends BaseActivity {
    
    @BindView(R.id.password)
    PasswordView mPassword;
    @BindView(R.id.confirm_password)
    PasswordView mConfirmPassword;
    
    private String mPhone;
    
    @Override
    public void parseIntent(Intent intent) {
        // This is the "phone" extra from ForgetPasswordActivity1; it is null if the extra is
        // absent.
        mPhone = intent.getStringExtra("phone");
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password2;
    }
    
    @Override
    public void initView() {
        // The two password fields are ganged to each other in both directions.
        mPassword.addGangedView(mConfirmPassword);
        mConfirmPassword.addGangedView(mPassword);
    }
    
    @Override
    public void initData() {
    }
    
    @OnClick(R.id.submit)
    public void onClick(View view) {
        String password = mPassword.getText();
        // The rule is 6–20 letters or digits mixing both kinds: "pass12" passes, "password" and
        // "12345678" fail.
        if (!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
            ToastUtils.showShort(R.string.password_format_error);
            return;
        }
        
        String confirmPassword = mConfirmPassword.getText();
        if (!password.equals(confirmPassword)) {
            ToastUtils.showShort(R.string.password_verification_fail);
            return;
        }
        
        // Only the lowercased hash leaves this method, never the typed text.
        password = EncryptUtils.encryptMD5ToString(password).toLowerCase();
        
        // The anonymous observer needs an effectively final variable, and password was reassigned
        // above, so this copy is what the observer captures.
        final String finalPassword = password;
        
        Api.getService(UserService.class)
                .resetPassword(mPhone, password)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new ProgressObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        LoginModel loginModel = new LoginModel(mPhone, finalPassword);
                        // Receivers of RxBus code 101 get the phone number and the hashed
                        // password, not the plain one.
                        RxBus.get().send(101, loginModel);
                        
                        ActionCompleteActivity.start(mContext, "密码重置成功", 132);
                        // ForgetPasswordActivity1 finishes itself on this RESULT_OK.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }
}
