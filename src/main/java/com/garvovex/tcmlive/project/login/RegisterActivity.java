/*
 * Runs the sign-up screen. It collects a phone number, an SMS code, a password and its
 * confirmation, checks them locally, and sends a registration request with the password
 * MD5-hashed. Requesting the code is handed to a VerificationCode object created in initData. That
 * object reports back through onSuccess and onFail, and a successful request starts the button's
 * countdown. A successful registration opens a completion screen and closes this one.
 */
package com.garvovex.tcmlive.project.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.RegisterBean;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.activity.ActionCompleteActivity;
import com.garvovex.tcmlive.project.activity.WebViewActivity;
import com.garvovex.tcmlive.project.base.BaseActivity;
import com.garvovex.tcmlive.project.func.VerificationCode;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.AgreementView;
import com.garvovex.tcmlive.widget.CountDownView;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.title.ToolBarLayout;
import com.ws.common.utils.EncryptUtils;
import com.ws.common.utils.ToastUtils;

import java.util.Map;

/**
 * 注册账号
 */
public class RegisterActivity extends BaseActivity implements VerificationCode.OnRequestListener {

    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.et_confirm_password)
    EditText mEtConfirmPassword;
    @BindView(R.id.tv_receive_verification)
    CountDownView mCountDownView;
    @BindView(R.id.toolBarLayout)
    ToolBarLayout mToolBarLayout;
    @BindView(R.id.agreementView)
    AgreementView agreementView;
    /**
     * Created and given this activity as listener in initData, so the receive-code click relies on
     * initData having run first.
     */
    private VerificationCode mVerificationCode;



    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        // Tapping the agreement link opens the registration agreement page in the in-app web view.
        agreementView.setOnAgreementClickListener(()->{
            WebViewActivity.start(mContext,"注册协议","https://b.lb.sample.example/page/9");
        });

    }

    @Override
    public void initData() {
        mVerificationCode = new VerificationCode();
        mVerificationCode.setOnRequestListener(this);
    }

    @OnClick({R.id.tv_receive_verification, R.id.bt_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_receive_verification:
                String phone = mEtPhone.getText().toString().trim();
                // The request itself is delegated, and its outcome comes back through onSuccess or
                // onFail below.
                mVerificationCode.get(phone);
                String code = mEtCode.getText().toString();
                // Focus jumps to the code field only when it is still empty and the phone looks
                // valid: a 1 followed by ten digits, so "10000000000" matches but a 10-digit or
                // 2-prefixed number does not.
                if (TextUtils.isEmpty(code) && phone.matches("^[1]\\d{10}$")) {
                    mEtCode.requestFocus();
                }
                break;
            case R.id.bt_register:
                register();
                break;
            default:
                break;
        }
    }

    private void register() {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        // Checks run in order, and only the first failing one shows its toast; nothing is sent
        // until all pass.
        if (!phone.matches("^[1]\\d{10}$")) {
            ToastUtils.showShort(R.string.phone_number_error);
        } else if (!code.matches("^[\\d]{6}")) {
            ToastUtils.showShort(R.string.verification_code_error);
        } else if (!password.matches("^[\\w]{6,18}$")) {
            ToastUtils.showShort(R.string.password_format_error);
        } else {
            // The confirmation is read only after the other three fields pass, and it is trimmed
            // the same way before comparing.
            String confirmPassword = mEtConfirmPassword.getText().toString().trim();
            if (!confirmPassword.equals(password)) {
                ToastUtils.showShort(R.string.password_verification_fail);
            }else if (!agreementView.isCheck()){
                ToastUtils.showShort("请阅读并同意用户注册协议");
            } else {
                //请求注册
                password = EncryptUtils.encryptMD5ToString(password).toLowerCase();
                Map<String, Object> params = HttpParams.register(phone, code, password);
                // The request runs through the scheduler helper and is bound to this activity's
                // lifecycle. Its response then passes through BaseRespFunc before ProgressObserver
                // hands a RegisterBean to onSuccess.
                TCMLiveApiProvider.getInstance()
                        .register(params)
                        .compose(RxUtils.rxSchedulerHelper()) //网络请求线程处理
                        .compose(RxLifecycleAndroid.bindActivity(mLifecycle)) //断开绑定
                        .flatMap(new BaseRespFunc())
                        .subscribe(new ProgressObserver<RegisterBean>() {
                            @Override
                            public void onSuccess(RegisterBean userModel) {
                                // Passes the health number from the response on to the completion
                                // screen.
                                ActionCompleteActivity.start(mContext, "注册成功", "恭喜您，注册成功！",
                                        2001, userModel.getHealthNum());
                                // Closing the form keeps the user from returning to it with Back
                                // after registering.
                                finish();
                            }
                        });
            }
        }
    }


    /**
     * VerificationCode calls this when the code request succeeds; it starts the countdown on the
     * receive button.
     */
    @Override
    public void onSuccess() {
        mCountDownView.start();
    }

    /**
     * On failure the countdown view is left as it was.
     */
    @Override
    public void onFail() {

    }

}
