/*
 * Extends the shared web view screen with script callbacks. start passes the title and url extras.
 * initView registers one bridge class under both "user" and "video", so either name exposes all
 * four methods. The archive and purchase actions send a signed-out user to login first. Buying a
 * course shows a pay-method dialog, and when payment completes the success screen opens and the
 * page reloads.
 */
package com.garvovex.tcmlive.project.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.activity.BuyCourseSucceedActivity;
import com.garvovex.tcmlive.project.activity.WebViewActivity;
import com.garvovex.tcmlive.project.func.PayHelper;
import com.garvovex.tcmlive.project.inteface.OnCompleteListener;
import com.garvovex.tcmlive.project.user.UserInfoActivity;
import com.garvovex.tcmlive.project.user.auth.LoginActivity;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.ActivityHelper;
import com.garvovex.tcmlive.widget.ActionDialog;

/**
 * 广告/banner 详情网页。页面脚本通过 "user" 和 "video" 两个对象调用: 查看用户、播放视频、
 * 建健康档案、购买课程。
 */
public class BannerDetailsActivity extends WebViewActivity {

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
        // These are two instances, but the class holds no state, so the two names differ only in
        // what scripts call.
        mWebView.addJavascriptInterface(new JsInterface(), "user");
        mWebView.addJavascriptInterface(new JsInterface(), "video");
    }

    /**
     * Called on the WebView's JavaScript thread; anything that touches views goes to the main
     * thread.
     */
    private class JsInterface {

        @JavascriptInterface
        public void queryUser(String userId) {
            UserInfoActivity.start(mContext, userId);
        }

        @JavascriptInterface
        public void queryVideo(String videoId, String direction, String type) {
            // A video opens only when both an id and a direction are given; type may be null and
            // is stored as is.
            if (videoId != null && direction != null) {
                Video video = new Video();
                video.setVideo_id(videoId);
                video.setDirection(direction);
                video.setType(type);
                ActivityHelper.startVideoPlay(mContext, video);
            }
        }

        @JavascriptInterface
        public void addHealth() {
            if (!User.isLogin()) {
                LoginActivity.start(mContext, "login");
            } else {
                // 健康档案是主界面的一页
                Intent intent = new Intent(mContext, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity instead of
                // stacking a new one, and the "page" extra selects the archives page.
                intent.putExtra("page", MainActivity.PAGE_ARCHIVES);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void buyCourse(final String course_id, final String couser_money) {
            if (!User.isLogin()) {
                LoginActivity.start(mContext, "login");
            } else {
                // Bridge methods run off the main thread, and the dialog must be built on it, so
                // selectPay is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectPay(course_id, couser_money);
                    }
                });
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
                        // Row 0 maps to WeChat Pay and row 1 to Alipay; any other position leaves
                        // type null.
                        if (position == 0) {
                            type = PayHelper.WXPAY_CODE;
                        } else if (position == 1) {
                            type = PayHelper.ALIPAY_CODE;
                        }
                        PayHelper payHelper = new PayHelper(BannerDetailsActivity.this);
                        payHelper.buyCourse(couresId, couserMoney, type);
                        payHelper.setOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                // After payment completes, the success screen opens and the page
                                // reloads so it can show the purchase.
                                startActivity(new Intent(mContext, BuyCourseSucceedActivity.class));
                                mWebView.reload();
                            }
                        });
                    }
                }).show();
    }
}
