package com.garvovex.tcmlive.project.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.model.VideoBean;
import com.garvovex.tcmlive.project.archives.activity.HealthArchivesActivity;
import com.garvovex.tcmlive.project.func.PayHelper;
import com.garvovex.tcmlive.project.inteface.OnCompleteListener;
import com.garvovex.tcmlive.project.login.LoginActivity;
import com.garvovex.tcmlive.project.videoplay.ActivityHelper;
import com.garvovex.tcmlive.widget.ActionDialog;

public class BannerDetailsActivity extends WebViewActivity {

    private User mUser;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, BannerDetailsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void initView() {
        super.initView();
        UserDBManager userDB = UserDBManager.getInstance();
        mUser = userDB.getUser();
        mWebView.addJavascriptInterface(new JsInterface(), "user");
        mWebView.addJavascriptInterface(new JsInterface(), "video");
    }

    private class JsInterface {

        @JavascriptInterface
        public void queryUser(String userId) {
            TargetDetailsActivity.start(BannerDetailsActivity.this.mContext, userId);
        }

        @JavascriptInterface
        public void queryVideo(String videoId, String direction, String type) {
            if (videoId != null && direction != null) {
                VideoBean videoBean = new VideoBean(videoId, direction, type);
                ActivityHelper.startVideoPlay(BannerDetailsActivity.this.mContext, videoBean);
            }
        }

        @JavascriptInterface
        public void addHealth() {
            if (TextUtils.isEmpty(mUser.getUser_id())) {
                startActivity(new Intent(BannerDetailsActivity.this.mContext, LoginActivity.class));
            } else {
                startActivity(new Intent(BannerDetailsActivity.this.mContext, HealthArchivesActivity.class));
            }
        }

        @JavascriptInterface
        public void buyCourse(String course_id, String couser_money) {
            if (TextUtils.isEmpty(mUser.getUser_id())) {
                startActivity(new Intent(BannerDetailsActivity.this.mContext, LoginActivity.class));
            } else {
                selectPay(course_id, couser_money);
            }
        }
    }

    private void selectPay(final String couresId, final String couserMoney) {
        ActionDialog actionDialog = new ActionDialog(this);
        actionDialog.addAction(new String[]{"微信支付", "支付宝支付"})
                .setOnItemClickListener(new ActionDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        String type = null;
                        if (position == 0) {
                            type = "1";
                        } else if (position == 1) {
                            type = "2";
                        }
                        PayHelper payHelper = new PayHelper(mContext);
                        payHelper.buyCourse(couresId, couserMoney, type);
                        payHelper.setOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                startActivity(new Intent(mContext, BuyCourseSucceedActivity.class));
                                mWebView.reload();
                            }
                        });
                    }
                }).show();
    }
}
