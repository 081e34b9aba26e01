/*
 * Signs the user in, either with a phone or 8-digit account number plus a password, or through
 * Wechat or QQ authorization via ShareSDK. On Lollipop and later the screen opens with a circular
 * reveal. Both paths send a login request, and its User result goes to onLoginSuccess. That method
 * logs into the NIM IM service, sets the JPush alias, stores the user, broadcasts bus code 1002
 * and closes the screen. The third-party request is kept in mLoginDisposable so that onDismiss can
 * dispose it. RxBus codes 2001 and 2002 let other screens notify this one.
 */
package com.garvovex.tcmlive.project.login;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.activity.BindMobilePhoneActivity;
import com.garvovex.tcmlive.project.activity.MainActivity;
import com.garvovex.tcmlive.project.activity.VerifyIdentityActivity;
import com.garvovex.tcmlive.project.base.BaseActivity;
import com.garvovex.tcmlive.tools.Preferences;
import com.garvovex.tcmlive.tools.RxUtils;
import com.mob.MobSDK;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.EncryptUtils;
import com.ws.common.utils.LogUtils;
import com.ws.common.utils.ScreenUtils;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements DialogInterface.OnDismissListener {

    @BindView(R.id.et_username)
    EditText mEtUserName;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.reveal_content)
    RelativeLayout mContent;

    /**
     * Kept so that onDestroy can cancel a reveal that is still running.
     */
    private Animator mAnimator;
    /**
     * Only otherLogin's observer sets this, so onDismiss can dispose only the third-party login
     * request; the password login is not tracked here.
     */
    private Disposable mLoginDisposable;

    @Override
    public int getLayoutId() {
        // getLayoutId also makes the status bar transparent before the layout id is returned.
        transparentStatusBar();
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Window alpha 0.8 leaves the whole login window slightly see-through.
        params.alpha = 0.8f;
        window.setAttributes(params);
        // Posting waits until mContent has been laid out, so createRevealAnimator reads its real
        // width and height. Devices below Lollipop show the content without a reveal.
        mContent.post(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int y = ScreenUtils.getScreenHeight();
                int x = ScreenUtils.getScreenWidth();
                // The center is (screen width, screen height), the bottom-right corner, and
                // reverse set to false makes the circle grow outward.
                mAnimator = createRevealAnimator(false, x, y);
                mAnimator.start();
            }
        });
    }

    @Override
    public void initData() {
        //第三方登录初始化
        MobSDK.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @OnClick({R.id.tv_close, R.id.bt_login, R.id.tv_forget,
            R.id.bt_wx_login, R.id.bt_register, R.id.bt_qq_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                finish();
                break;
            case R.id.bt_login:
                login();
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, VerifyIdentityActivity.class));
                break;
            case R.id.bt_wx_login:
                thirdPartyAuthorizeLogin(Wechat.NAME);
                break;
            case R.id.bt_qq_login:
                thirdPartyAuthorizeLogin(QQ.NAME);
                break;
            case R.id.bt_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Reads the account and password straight from the fields without trimming, so a trailing
     * space fails the checks. receiveRegisterNotification also calls this with whatever the fields
     * hold at that moment.
     */
    private void login() {
        String phoneORnumber = mEtUserName.getText().toString();

        // Accepts either an 11-digit number starting with 1 or exactly 8 digits; anything else
        // shows an error toast and stops.
        if (!phoneORnumber.matches("^[1]\\d{10}$") && !phoneORnumber.matches("^[\\d]{8}$")) {
            ToastUtils.showShort(getString(R.string.phone_number_error));
            return;
        }

        String phone = null, number = null;
        // After the check only lengths 11 and 8 remain, so length picks the field. "12345678" goes
        // to number and leaves phone null, while an 11-digit entry goes to phone and leaves number
        // null.
        if (phoneORnumber.length() == 11) {
            phone = phoneORnumber;
        } else {
            number = phoneORnumber;
        }

        String passwordStr = mEtPassword.getText().toString();
        if (!passwordStr.matches("^[\\w]{6,18}$")) {
            ToastUtils.showShort(getString(R.string.password_format_error));
            return;
        }

        // The server receives the lowercase MD5 hex digest, not the password itself.
        // ForgetPasswordActivity hashes the same way, so the two must change together.
        passwordStr = EncryptUtils.encryptMD5ToString(passwordStr).toLowerCase();
        Map<String, Object> params = HttpParams.login(phone, number, passwordStr);
        // BaseRespFunc unwraps the response envelope before the schedulers and the activity
        // lifecycle binding are applied.
        TCMLiveApiProvider.getInstance()
                .login(params)
                .flatMap(new BaseRespFunc<User>())
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .subscribe(new ProgressObserver<User>() {
                    @Override
                    public void onSuccess(User resp) {
                        onLoginSuccess(resp);
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        dismissDialog();
                    }
                });
    }

    /**
     * 调用ShareSDK第三方登录
     * @param platformName 平台名称
     */
    private void thirdPartyAuthorizeLogin(String platformName) {
        // The dialog shown here is closed in onError or onCancel, or in otherLogin's callbacks
        // once the server answers.
        showDialog();
        Platform  platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                System.out.println(Thread.currentThread().getName());
                // Profile data is read from the platform's local user store only when the action
                // code is non-zero. The platform name decides whether the user id becomes qqId or
                // wxId, and the other one stays null.
                if (i != 0) {
                    String avatar = platform.getDb().getUserIcon();
                    String nickname = platform.getDb().getUserName();
                    String gender = platform.getDb().getUserGender();
                    // A blank gender is replaced by the localized unknown string before it is
                    // sent.
                    if (TextUtils.isEmpty(gender)) {
                        gender = getString(R.string.unknown);
                    }
                    String qqId = null;
                    String wxId = null;
                    if (platform.getName().equals(QQ.NAME)) {
                        qqId = platform.getDb().getUserId();
                    } else if (platform.getName().equals(Wechat.NAME)) {
                        wxId = platform.getDb().getUserId();
                    }
                    LogUtils.i(platform.getName(), "avatar:" + avatar, "nickname:" + nickname,
                            "gender:" + gender, "qqId:" + qqId, "wxId:" + wxId);
                    otherLogin(qqId, wxId, avatar, nickname, gender);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtils.e(platform.getName() + "---" + i + "---" + throwable.getMessage());
                dismissDialog();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                LogUtils.e(platform.getName() + "---" + i + "---user cancel");
                dismissDialog();
            }
        });
        // authorize starts the sign-in, and results arrive through the listener set just before
        // it, so that listener must be set first.
        platform.authorize();
    }

    private void otherLogin(String qqId, String wxId, String avatar, String nickname, String gender) {
        // One of qqId and wxId is null, depending on which platform authorized the user.
        Map<String, Object> params = HttpParams.login(wxId, qqId, nickname, avatar, gender);
        TCMLiveApiProvider.getInstance()
                .login(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<User>())
                .subscribe(new DefaultObserver<User>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Keeping the Disposable lets onDismiss cancel this request if it is
                        // called before the server replies.
                        mLoginDisposable = d;
                    }

                    @Override
                    public void onSuccess(User resp) {
                        dismissDialog();
                        onLoginSuccess(resp);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        dismissDialog();
                    }
                });
    }

    /**
     * Order matters here. MainActivity starts before BindMobilePhoneActivity, so a user with no
     * mobile number sees the binding screen on top of the main screen. The user is saved through
     * UserDBManager before bus code 1002 is sent, so anything that reads UserDBManager after the
     * notice finds the new user.
     */
    private void onLoginSuccess(User resp) {
        // The IM login runs asynchronously and does not hold up the rest of this method; its
        // outcome is only logged or sent as code 3011.
        imLogin(resp.getAccid(), resp.getAcctoken());
        startActivity(new Intent(this, MainActivity.class));
        if(TextUtils.isEmpty(resp.getMobile())) {
            startActivity(new Intent(this, BindMobilePhoneActivity.class));
        }
        // 以 access_token 作为推送别名
        setJPushAlias(resp.getAccess_token());
        Preferences.setCurrentUserId(resp.getUser_id());
        UserDBManager userDBManager = UserDBManager.getInstance();
        userDBManager.insertOrReplace(resp);
        // 登录成功，通知被观察者
        RxBus.get().send(1002);
        finish();
    }

    private void setJPushAlias(String alias) {
        // The alias is the access token from the login response, and 0 is passed as the sequence
        // number.
        JPushInterface.setAlias(this, 0, alias);
    }

    /**
     * 云信登录
     *
     * @param account 云信id
     * @param token   云信token
     */
    private void imLogin(String account, String token) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token))
                .setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // Code 3011 tells RxBus subscribers that the IM login succeeded; failures are only
                // logged.
                RxBus.get().send(3011);
                LogUtils.i("登录成功" + param.getAccount());
            }

            @Override
            public void onFailed(int code) {
                LogUtils.i("登录失败 code=" + code);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
            }
        });
    }

    /**
     * 揭露动画
     *
     * @param reverse 正向 / 反向
     * @param x       动画中心点
     * @param y       动画中心点
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Animator createRevealAnimator(boolean reverse, int x, int y) {
        // The radius range uses the diagonal of mContent, so a circle centered on one of its
        // corners ends up covering it. For a 1080 by 1920 view, the radius runs from 0 to about
        // 2203 px over 600 ms.
        float hypot = (float) Math.hypot(mContent.getHeight(), mContent.getWidth());
        float start = 0;
        float end = hypot;
        // reverse swaps the ends, so the circle shrinks from the full diagonal down to 0.
        if (reverse) {
            start = hypot;
            end = 0;
        }
        Animator animator = ViewAnimationUtils.createCircularReveal(mContent, x, y, start, end);
        animator.setDuration(600);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        if (reverse) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        return animator;
    }

    /**
     * RxBus--注册成功通知
     */
    @Subscribe(code = 2001)
    public void receiveRegisterNotification() {
        LogUtils.d("注册成功");
        // Logs in with the current field contents. If they fail the checks, login shows the error
        // toast and sends nothing.
        login();
    }

    /**
     * RxBus--修改密码成功通知
     */
    @Subscribe(code = 2002)
    public void receiveResetPasswordNotification() {
        // Only logs. The code 2002 matches the one ForgetPasswordActivity passes to
        // ActionCompleteActivity.
        LogUtils.d("修改密码成功");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The null and isDisposed checks make this do nothing when no third-party request was made
        // or when it has already ended.
        if (mLoginDisposable != null && !mLoginDisposable.isDisposed()) {
            mLoginDisposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAnimator != null) {
            // Cancelling stops a reveal that may still be running when the activity is destroyed,
            // and clearing the field drops the reference.
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen with no exit transition. This applies to
        // every finish call, including the one in onLoginSuccess.
        overridePendingTransition(0, 0);
    }
}
