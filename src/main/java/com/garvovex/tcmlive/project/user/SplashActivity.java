/*
 * Holds the splash layout for 1.5 seconds, then opens the advert screen and finishes itself. The
 * handler and runnable are shared by initView, which posts the delayed start, and onDestroy, which
 * removes it.
 */
package com.garvovex.tcmlive.project.user;

import android.content.Intent;
import android.os.Handler;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.activity.AdvertActivity;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;

public class SplashActivity extends BaseActivity {

    private Handler handler;

    @Override
    public boolean isDark() {
        return false;
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        handler = new Handler();
        handler.postDelayed(startAdvertRunnable, 1500);
    }

    @Override
    public void initData() {

    }

    /**
     * 启动广告页
     */
    Runnable startAdvertRunnable = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(mContext, AdvertActivity.class));
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops the advert screen from opening after the splash has
        // been destroyed early, such as when the user backs out.
        handler.removeCallbacks(startAdvertRunnable);
    }
}
