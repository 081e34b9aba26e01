/*
 * Lets the signed-in user bind a mobile number. A VerificationCode helper requests an SMS code and
 * reports back through this activity's listener callbacks, and a success there starts the
 * countdown view. Pressing bind checks the four fields in order and stops at the first failure
 * with a toast. It then sends the user id, number, code and hashed password to the server. A
 * successful reply is written into the locally stored user and broadcast on the bus under code
 * 1001, and then the screen closes.
 */
package com.garvovex.tcmlive.project.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.BindPhoneBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.base.BaseActivity;
import com.garvovex.tcmlive.project.func.VerificationCode;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.CountDownView;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.EncryptUtils;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.RxBus;

import java.util.Map;

public class BindMobilePhoneActivity extends BaseActivity implements VerificationCode.OnRequestListener {
    @BindView(R.id.tv_receive_verification)
    CountDownView mCountDownView;
    @BindView(R.id.et_phone_number)
    EditText mEtPhoneNumber;
    @BindView(R.id.et_verification_code)
    EditText mEtVerificationCode;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.et_confirm_password)
    EditText mEtConfirmPassword;

    private VerificationCode mVerificationCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_mobile_phone;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // initData creates the helper; the click on tv_receive_verification relies on it already
        // being non-null.
        mVerificationCode = new VerificationCode();
        mVerificationCode.setOnRequestListener(this);
    }

    @OnClick({R.id.tv_receive_verification, R.id.bt_bind, R.id.tv_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_agreement:
                WebViewActivity.start(this, "注册协议", "https://agreement.example/page/9");
                break;
            case R.id.bt_bind:
                bindPhoneNumber();
                break;
            case R.id.tv_receive_verification:
                String phone = mEtPhoneNumber.getText().toString().trim();
                // The trimmed text is handed over as is, and the countdown starts only when the
                // helper calls back onSuccess.
                mVerificationCode.get(phone);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess() {
        mCountDownView.start();
    }

    @Override
    public void onFail() {

    }

    @Override
    public void finish() {
        super.finish();
    }

    private void bindPhoneNumber() {
        String phoneNumber = mEtPhoneNumber.getText().toString().trim();
        // Accepts exactly 11 digits beginning with 1, e.g. "13812345678"; a 10- or 12-digit
        // string, or one starting with 2, fails.
        if (!phoneNumber.matches("^[1]\\d{10}$")) {
            ToastUtils.showShort(R.string.phone_number_error);
            return;
        }

        String verificationCode = mEtVerificationCode.getText().toString().trim();
        // String.matches must cover the whole input, so this accepts exactly six digits even
        // without a closing anchor; "12345" or "1234567" fails.
        if (!verificationCode.matches("^[\\d]{6}")) {
            ToastUtils.showShort(R.string.verification_code_error);
            return;
        }

        String password = mEtPassword.getText().toString().trim();
        // Only letters, digits and underscore, 6 to 18 characters; the confirmation below is
        // compared against this plain text, before hashing.
        if (!password.matches("^[\\w]{6,18}$")) {
            ToastUtils.showShort(R.string.password_format_error);
            return;
        }

        String confirmPassword = mEtConfirmPassword.getText().toString().trim();
        if (!confirmPassword.equals(password)) {
            ToastUtils.showShort(R.string.password_verification_fail);
            return;
        }

        UserDBManager userDB = UserDBManager.getInstance();
        final User mUser = userDB.getUser();
        String user_id = mUser.getUser_id();
        // The server receives the lowercase hex MD5 of the password, not the typed text.
        password = EncryptUtils.encryptMD5ToString(password).toLowerCase();

        Map<String, Object> params = HttpParams.bindMobilePhone(user_id, phoneNumber, verificationCode, password);
        TCMLiveApiProvider.getInstance().bindMobilePhone(params)
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc())
                .subscribe(new ProgressObserver<BindPhoneBean>() {
                    @Override
                    public void onSuccess(BindPhoneBean resp) {
                        ToastUtils.showShort(R.string.bind_phone_number_success);
                        // The reply's token, user id and health number replace the stored values,
                        // so later requests run under them; subscribers to bus code 1001 receive
                        // this updated User.
                        mUser.setMobile(phoneNumber);
                        mUser.setAcctoken(resp.getAccess_token());
                        mUser.setUser_id(resp.getUser_id());
                        mUser.setHealth_num(resp.getHealth_num());
                        userDB.update(mUser);
                        RxBus.get().send(1001, mUser);
                        finish();
                    }
                });
    }
}
