/*
 * Sets a new password for the phone number passed in the launching intent. The button handler
 * checks the new password's format and that both fields match, then hashes it. It sends the hash
 * and the phone number to the reset endpoint. On success it opens a completion screen with code
 * 2002 and closes itself.
 */
package com.garvovex.tcmlive.project.login;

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
import com.garvovex.tcmlive.project.activity.ActionCompleteActivity;
import com.garvovex.tcmlive.project.base.BaseActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.EncryptUtils;
import com.ws.common.utils.ToastUtils;

import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity {

    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.et_confirm_password)
    EditText mEtConfirmPassword;
    private String mPhoneNumber;

    @Override
    public void parseIntent(Intent intent) {
        // The phone number arrives as the "phone" extra and goes unchanged into the reset request.
        mPhoneNumber = intent.getStringExtra("phone");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.bt_change)
    public void onClick(View view) {
        // Both fields are trimmed before checking, so surrounding spaces are dropped. The pattern
        // allows 6 to 18 letters, digits or underscores: "abc12" (5 characters) fails, and
        // "abc_123" passes.
        String newPasswordStr = mEtPassword.getText().toString().trim();
        // 密码支持6--18位数字、字母或下划线的组合
        if (!newPasswordStr.matches("^[\\w]{6,18}$")) {
            ToastUtils.showShort(R.string.password_format_error);
            return;
        }
        String confirmPasswordStr = mEtConfirmPassword.getText().toString().trim();
        if (!newPasswordStr.equals(confirmPasswordStr)) {
            ToastUtils.showShort(R.string.password_verification_fail);
            return;
        }

        // Only the lowercase MD5 hex digest is sent, the same form LoginActivity.login sends, so a
        // reset password can then be used to log in.
        newPasswordStr = EncryptUtils.encryptMD5ToString(newPasswordStr).toLowerCase();
        Map<String, Object> params = HttpParams.resetPassword(mPhoneNumber, newPasswordStr);
        TCMLiveApiProvider.getInstance().resetPassword(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .subscribe(new ProgressObserver<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // 2002 is the same code that LoginActivity subscribes to with
                        // receiveResetPasswordNotification.
                        ActionCompleteActivity.start(mContext, getString(R.string.reset_success),
                                "恭喜您，密码重置成功！", 2002);
                        // 退出此页面
                        finish();
                    }
                });
    }
}
