/*
 * Shows the splash layout with a transparent status bar and then, after 1500 ms, opens
 * AdvertActivity and finishes. onDestroy removes the pending runnable, so leaving the splash early
 * does not launch the next screen.
 */
package com.garvovex.tcmlive.project.login;

import android.content.Intent;
import android.os.Handler;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.activity.AdvertActivity;
import com.garvovex.tcmlive.project.base.BaseActivity;

public class SplashActivity extends BaseActivity {
    private Handler handler;
    @Override
    public int getLayoutId() {
        transparentStatusBar();
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        handler=new Handler();
        handler.postDelayed(r, 1500);
    }

    Runnable r=new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(mContext, AdvertActivity.class));
            finish();
        }
    };

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same Handler and Runnable instance that initView posted, which is what lets the
        // removal match the queued callback.
        handler.removeCallbacks(r);
    }
}
