/*
 * Second registration step: takes the phone from the intent, then checks password strength, the
 * matching confirmation and agreement consent. It registers through UserService with the
 * MD5-hashed password. On success it sends a LoginModel on RxBus code 101 so that LoginActivity
 * signs the account in, and it shows a completion screen with the health number. It also returns
 * RESULT_OK so that RegisterActivity1 closes too.
 */
package com.garvovex.tcmlive.project.user.auth;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.RegisterBean;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.activity.WebViewActivity;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.activity.ActionCompleteActivity;
import com.garvovex.tcmlive.project.user.model.LoginModel;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.AgreementView;
import com.garvovex.tcmlive.widget.PasswordView;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.EncryptUtils;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.RxBus;

public class RegisterActivity2 extends BaseActivity {

    @BindView(R.id.password)
    PasswordView mPassword;
    @BindView(R.id.confirm_password)
    PasswordView mConfirmPassword;
    @BindView(R.id.agreementView)
    AgreementView mAgreementView;
    /**
     * Phone verified in RegisterActivity1; null if the extra is absent.
     */
    private String mPhone;

    @Override
    public void parseIntent(Intent intent) {
        mPhone = intent.getStringExtra("phone");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register2;
    }

    @Override
    public void initView() {
        // Tapping the agreement opens it in a WebViewActivity.
        mAgreementView.setOnAgreementClickListener(() -> WebViewActivity.start(mContext, "注册协议", "https://agreement.example/page/9"));

        // 关联两个密码
        mPassword.addGangedView(mConfirmPassword);
        mConfirmPassword.addGangedView(mPassword);
    }

    @Override
    public void initData() {

    }


    @OnClick(R.id.submit)
    public void onClick(View view) {
        String password = mPassword.getText();
        // The lookaheads reject input that is all digits or all letters, and the body allows 6 to
        // 20 letters or digits. So "abc123" passes, "123456" and "abcdef" fail, and underscores
        // are refused.
        boolean check = password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");
        if (!check) {
            ToastUtils.showShort(R.string.password_format_error);
            return;
        }
        String confirmPassword = mConfirmPassword.getText();
        // The confirmation is compared with the raw password, before hashing.
        if (!password.equals(confirmPassword)) {
            ToastUtils.showShort(R.string.password_verification_fail);
            return;
        }

        if (!mAgreementView.isCheck()) {
            ToastUtils.showShort("请阅读用户注册协议");
            return;
        }

        //小写
        password = EncryptUtils.encryptMD5ToString(password).toLowerCase();
        // Final copy so the observer can put the hashed password into LoginModel.
        final String finalPassword = password;
        Api.getService(UserService.class)
                .register(mPhone, password)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<RegisterBean>())
                .subscribe(new ProgressObserver<RegisterBean>() {
                    @Override
                    public void onSuccess(RegisterBean resp) {
                        String desc = "您的健康号" + resp.getHealthNum();
                        // Built from the phone and the hash only.
                        LoginModel loginModel = new LoginModel(mPhone, finalPassword);
                        // Code 101 reaches LoginActivity.login, which posts this phone and the
                        // same hash.
                        RxBus.get().send(101, loginModel);
                        // 132 is also the bus code that LoginActivity.jumpToMainActivity listens
                        // on.
                        ActionCompleteActivity.start(mContext, "注册成功", desc, 132);
                        //finish RegisterActivity1
                        setResult(RESULT_OK);

                        // The result is set before finish, so RegisterActivity1 receives RESULT_OK
                        // and closes too.
                        finish();
                    }
                });

    }
}
