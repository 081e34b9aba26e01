/*
 * Signs a user in with a phone number or health number plus a password, or through QQ or WeChat
 * authorization with ShareSDK, and then sets up the session. Both paths post to UserService.login
 * and end in onLoginSuccess. That method logs into the NetEase IM service, sets a JPush alias,
 * stores the user locally, broadcasts on RxBus and navigates. The "from" extra decides what
 * happens after success. login and jumpToMainActivity are also RxBus subscribers, on codes 101 and
 * 132, so other screens can trigger a login or the final jump.
 */
package com.garvovex.tcmlive.project.user.auth;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.main.MainActivity;
import com.garvovex.tcmlive.project.user.model.LoginModel;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.PasswordView;
import com.mob.MobSDK;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.EncryptUtils;
import com.ws.common.utils.LogUtils;
import com.ws.common.utils.ToastUtils;
import com.ws.common.utils.WindowUtils;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnDismissListener so that closing the progress dialog can cancel the pending
 * third-party login request.
 */
public class LoginActivity extends BaseActivity implements DialogInterface.OnDismissListener {

    @BindView(R.id.et_username)
    EditText mEtUserName;
    @BindView(R.id.password)
    PasswordView mPassword;
    private Animator mAnimator;
    /**
     * Set only by onLoginSuccess; jumpToMainActivity ignores bus events until it is true.
     */
    private boolean loginSuccess;
    /**
     * Never null after parseIntent, so the equals calls in onLoginSuccess cannot throw.
     */
    private String from = "";

    /**
     * Holds only the third-party login subscription; the password login does not store its
     * subscription, so onDismiss cannot cancel it.
     */
    private Disposable mLoginDisposable;

    /**
     * Pass "logout" to land on MainActivity after login, or "login" to close this screen; any
     * other value leaves the screen open after success.
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "登录";
    }

    @Override
    public void parseIntent(Intent intent) {
        from = intent.getStringExtra("from");
        if (from == null) {
            from = "";
        }
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public int getLayoutId() {
        // Switches the window to full screen as a side effect of supplying the layout id.
        WindowUtils.setFullScreen();
        return R.layout.activity_login;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Initializes Mob, which ShareSDK's QQ and WeChat authorization relies on.
        MobSDK.init(this);
    }

    @OnClick({R.id.tv_forget, R.id.bt_qq_login, R.id.bt_register, R.id.bt_wx_login, R.id.tv_close, R.id.bt_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget://忘记密码
                startActivity(new Intent(mContext, ForgetPasswordActivity1.class));
                break;
            case R.id.bt_login://登录
                checkLoginArgs();
                break;
            case R.id.bt_qq_login://QQ登录
                thirdPartyAuthorizeLogin(QQ.NAME);
                break;
            case R.id.bt_register://注册
                startActivity(new Intent(mContext, RegisterActivity1.class));
                break;
            case R.id.bt_wx_login://微信登录
                thirdPartyAuthorizeLogin(Wechat.NAME);
                break;
            case R.id.tv_close://关闭
                finish();
                break;
        }
    }


    /**
     * Validates the input and starts the password login. When validation fails it shows a toast
     * and returns before the dialog is shown.
     */
    private void checkLoginArgs() {
        String username = mEtUserName.getText().toString();
        // The text is not trimmed. "13812345678" (11 digits starting with 1) is a phone number and
        // "12345678" (exactly 8 digits) is a health number; anything else, including surrounding
        // spaces, is rejected.
        boolean isPhone = username.matches("^[1]\\d{10}$");
        boolean isHealthNum =  username.matches("^\\d{8}$");
        String phone = null;
        String healthNum=null;
        if (isPhone||isHealthNum) {
            // The two patterns only match lengths 11 and 8, so the length alone picks the field;
            // the other field stays null.
            if (username.length() == 11) {
                phone = username;
            } else {
                healthNum = username;
            }
        } else {
            ToastUtils.showShort("请输入正确手机号或健康号");
            return;
        }

        String password = mPassword.getText();
        // \w allows letters, digits and underscore, 6 to 20 of them: "abc_12" passes and "abc12"
        // fails.
        boolean check = password.matches("^\\w{6,20}$");
        if (!check) {
            ToastUtils.showShort(getString(R.string.password_format_error));
            return;
        }

        //MD5小写
        password = EncryptUtils.encryptMD5ToString(password).toLowerCase();

        //请求登录
        showDialog();
        // Only one of phone and healthNum is non-null here.
        LoginModel loginModel = new LoginModel(phone, password, healthNum);
        login(loginModel);
    }

    /**
     * Also subscribed to RxBus code 101, which RegisterActivity2 sends with the new phone and the
     * already hashed password, so a fresh account is signed in without retyping.
     */
    @Subscribe(code = 101)
    public void login(final LoginModel model) {
        // HttpParams.login takes the phone, the health number and the password in that order, with
        // one of the first two null.
        Map<String, Object> params = HttpParams.login(model.getPhone(),model.getHealthNum() ,model.getPassword());
        // BaseRespFunc unwraps the response into a User. The lifecycle binding stops the request
        // if the activity goes away.
        Api.getService(UserService.class)
                .login(params)
                .flatMap(new BaseRespFunc<User>())
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .subscribe(new ProgressObserver<User>() {
                    @Override
                    public void onSuccess(User resp) {
                        // onLoginSuccess runs before the dialog is dismissed and may already have
                        // finished the activity.
                        onLoginSuccess(resp);
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Runs the observer's default failure handling first, then closes the
                        // dialog.
                        super.onFailure(e);
                        dismissDialog();
                    }
                });
    }

    /**
     * 第三方登录
     */
    private void thirdPartyAuthorizeLogin(String name) {
        // The dialog stays up during the external authorization; onError and onCancel dismiss it.
        showDialog();
        Platform platform = ShareSDK.getPlatform(name);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                System.out.println(Thread.currentThread().getName());
                // When action is 0 the callback returns before otherLogin, so no server login
                // follows.
                if (action == 0) {
                    return;
                }
                //头像
                String avatar = platform.getDb().getUserIcon();
                //用户名
                String userName = platform.getDb().getUserName();
                //性别
                String gender = platform.getDb().getUserGender();
                // An empty gender from the platform is replaced by the localized unknown string
                // before it is sent.
                if (TextUtils.isEmpty(gender)) {
                    gender = getString(R.string.unknown);
                }
                // For the two platforms offered here, the platform name decides which id is
                // filled; the other is sent as null.
                String qqId = null;
                String wxId = null;
                if (platform.getName().equals(QQ.NAME)) {
                    qqId = platform.getDb().getUserId();
                } else if (platform.getName().equals(Wechat.NAME)) {
                    wxId = platform.getDb().getUserId();
                }

                LogUtils.i(platform.getName(), "avatar:" + avatar, "nickname:" + userName,
                        "gender:" + gender, "qqId:" + qqId, "wxId:" + wxId);

                otherLogin(qqId, wxId, avatar, userName, gender);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                //授权异常
                LogUtils.e(platform.getName() + "---" + action + "---" + throwable.getMessage());
                dismissDialog();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                //用户取消
                LogUtils.e(platform.getName() + "---" + action + "---user cancel");
                dismissDialog();
            }
        });
        // Starts the external authorization flow. Its results arrive asynchronously in the
        // listener above.
        platform.authorize();
    }

    /**
     * Posts the platform id and profile to UserService.login and reuses onLoginSuccess. The
     * subscription is kept so that dismissing the dialog cancels the request.
     */
    private void otherLogin(String qqId, String wxId, String avatar, String userName, String gender) {
        Map<String, Object> params = HttpParams.login(wxId, qqId, userName, avatar, gender);
        Api.getService(UserService.class)
                .login(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<User>())
                .subscribe(new DefaultObserver<User>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mLoginDisposable = d;
                    }

                    @Override
                    public void onSuccess(User resp) {
                        // On this path the dialog is closed before onLoginSuccess runs.
                        dismissDialog();
                        onLoginSuccess(resp);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        dismissDialog();
                    }
                });
    }

    /**
     * Marks success, then sets up IM, the push alias, local storage and the user table before it
     * broadcasts code 133 and navigates.
     */
    private void onLoginSuccess(User user) {
        loginSuccess = true;

        //连接IM服务器
        imLogin(user.getAccid(), user.getAcctoken());

        //设置极光推送的别名
        setJPushAlias(user.getAccess_token());

        Local.put("vqzz7dbx", user.getUser_id());

        //更新数据库的用户数据
        UserDBManager manager = UserDBManager.getInstance();
        // Clearing first leaves the table holding only the user who just signed in.
        manager.clear();
        manager.insertOrReplace(user);

        // Code 133 is sent only after the database holds the new user, so subscribers that read it
        // see the fresh record.
        RxBus.get().send(133);

        // With from == "" (no extra), neither branch runs and the screen stays open until
        // jumpToMainActivity runs or the user closes it.
        if (from.equals("logout")) {
            jumpToMainActivity();
        } else if (from.equals("login")) {
            finish();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Zero animations make every finish close the screen without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * The loginSuccess guard makes a code 132 event do nothing until a login on this screen has
     * succeeded.
     */
    @Subscribe(code = 132)
    public void jumpToMainActivity() {
        if (loginSuccess) {
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        }
    }

    /**
     * 设置极光推送的别名
     */
    private void setJPushAlias(String accessToken) {
        // Uses the access token as the JPush alias, with sequence number 0.
        JPushInterface.setAlias(this, 0, accessToken);
    }

    /**
     * 连接IM服务器
     */
    private void imLogin(String accId, String accToken) {
        // Opens the local cache for the account before the IM login call.
        NIMClient.getService(AuthService.class).openLocalCache(accId);
        NIMClient.getService(AuthService.class)
                .login(new LoginInfo(accId, accToken))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // Code 113 is sent only when the IM login succeeds; failures and
                        // exceptions are only logged.
                        RxBus.get().send(113);
                        LogUtils.i("登录成功->" + param.getAccount());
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

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Skips a request that never started or has already ended.
        if (mLoginDisposable != null && !mLoginDisposable.isDisposed()) {
            mLoginDisposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
