package com.garvovex.tcmlive.project.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.garvovex.tcmlive.project.activity.WebViewActivity;

public class ReportActivity extends WebViewActivity {

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void initView() {
        super.initView();
        mWebView.addJavascriptInterface(new JsInterface(), "user");
    }

    @Override
    public void initData() {
        super.initData();

    }

    public class JsInterface {
        //如果target 大于等于API 17，则需要加上如下注解
        @JavascriptInterface
        public void pageBack() {
            finish();
        }

    }

}
