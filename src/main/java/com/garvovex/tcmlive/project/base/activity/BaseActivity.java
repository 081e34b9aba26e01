package com.garvovex.tcmlive.project.base.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.project.func.NIMHelper;
import com.garvovex.tcmlive.project.user.auth.LoginActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import gorden.rxbus2.RxBus;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base activity: layout, ButterKnife binding, RxBus registration, status bar style, a progress
 * dialog, lifecycle events for RxLifecycle and page analytics.
 */
public abstract class BaseActivity extends AppCompatActivity implements DialogInterface.OnDismissListener {

    protected Context mContext;
    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so lifecycle binding
     * started late still sees the current state.
     */
    protected final BehaviorSubject<ActivityEvent> mLifecycle = BehaviorSubject.create();
    /**
     * Rows per page of a list request.
     */
    protected int PAGE_SIZE = 15;
    private Unbinder mBind;
    private ProgressDialog mDialog;
    private String pageName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // CREATE goes out before init, so requests started in initData can already bind to the
        // lifecycle.
        mLifecycle.onNext(ActivityEvent.CREATE);
        pageName = getPageName();
        // parseIntent runs before init, so initView and initData can use the fields it sets.
        parseIntent(getIntent());
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        RxBus.get().register(this);
        init();
    }

    /**
     * Sets the layout, binds the views, then initView and initData.
     */
    protected void init() {
        setContentView(getLayoutId());
        mBind = ButterKnife.bind(this);
        // Dark text goes with a white bar and light text with the app colour, so the two arguments
        // are always opposites.
        refreshStatusBar(isDark(), !isDark());
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public void parseIntent(Intent intent) {
    }

    public void requestData(LoadStatus loadStatus) {
    }

    /**
     * Umeng page name; null leaves page analytics off.
     */
    public String getPageName() {
        return null;
    }

    /**
     * True for dark status bar text on a light bar.
     */
    public boolean isDark() {
        return true;
    }

    /**
     * 刷新状态栏
     *
     * @param isDeepFont dark status bar text
     * @param isDeepBg   the bar in the app colour instead of white
     */
    public void refreshStatusBar(boolean isDeepFont, boolean isDeepBg) {
        // The light status bar flag exists from API 23; below that the text colour stays as the
        // system sets it.
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            // Starting from the current flags keeps any other system UI flags already set.
            int flags = decorView.getSystemUiVisibility();
            if (isDeepFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
        // setStatusBarColor exists from API 21; older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(isDeepBg ? ContextCompat.getColor(this, R.color.colorPrimary) : Color.WHITE);
        }
    }

    public Observable<ActivityEvent> getRxLifecycle() {
        return mLifecycle;
    }

    /**
     * 显示进度框; dismissing it calls onDismiss.
     */
    public void showDialog() {
        // The dialog is built once and reused. This activity is its dismiss listener, so onDismiss
        // runs on every dismiss.
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setMessage("加载中...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnDismissListener(this);
        }
        mDialog.show();
    }

    public void dismissDialog() {
        // With no dialog, or a hidden one, this does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * 退出登录: forgets the signed-in user (and the token with it), signs out of IM and push, and
     * leaves only the login screen: signing in there ("logout") opens a new main screen.
     */
    public void logout() {
        UserDBManager.getInstance().clear();
        // Stores null under this key.
        Local.put("vqzz7dbx", null);
        NIMHelper.logout();
        JPushInterface.deleteAlias(mContext, 0);
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so back from the login
        // screen cannot return into the signed-out app.
        startActivity(new Intent(mContext, LoginActivity.class).putExtra("from", "logout")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycle.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycle.onNext(ActivityEvent.RESUME);
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    protected void onPause() {
        // Ending events go out before super and starting events after it, so subscribers stop
        // while the activity is still in the earlier state.
        mLifecycle.onNext(ActivityEvent.PAUSE);
        super.onPause();
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageEnd(pageName);
        }
    }

    @Override
    protected void onStop() {
        mLifecycle.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mLifecycle.onNext(ActivityEvent.DESTROY);
        // Dismissed here so a dialog that is still showing does not outlive its window.
        dismissDialog();
        RxBus.get().unRegister(this);
        if (mBind != null) {
            mBind.unbind();
        }
        super.onDestroy();
    }
}
