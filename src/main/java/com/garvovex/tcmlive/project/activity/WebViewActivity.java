/*
 * Displays one web page in a WebView with a toolbar title and a loading indicator. The static
 * start method passes the title and url as extras. parseIntent reads them back and swaps in a
 * bundled error page when either one is missing. initView sets the title, wraps the WebView in a
 * NetworkStateView, enables JavaScript and installs the client from getWebViewClient, which shows
 * the loading view when a page starts and the content when it finishes. initData then loads the
 * url, and the back key walks the page history before it leaves the screen.
 */
package com.garvovex.tcmlive.project.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.widget.NetworkStateView;
import com.ws.common.title.ToolBarLayout;
import com.ws.common.utils.LogUtils;

/**
 * @class WebViewActivity
 * @描述 显示网页，比如关于我们等
 */
public class WebViewActivity extends BaseActivity {

    protected String url;
    protected String title;

    @BindView(R.id.toolBarLayout) protected ToolBarLayout mToolBarLayout;
    @BindView(R.id.webView) public WebView mWebView;
    protected NetworkStateView mStateView;

    /**
     * The "title" and "url" keys must match the ones parseIntent reads.
     */
    public static void start(Context context,String title,String url){
        Intent intent = new Intent(context,WebViewActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent(Intent intent) {
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // Both values are needed; a title with an empty url, or a url with no title, loads the
        // local error page instead.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(title)){
            url = "file:///android_asset/networkError.html";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() {
        mToolBarLayout.setTitle(title);
        // mStateView has to exist before the client is installed, because the client's callbacks
        // call it.
        mStateView = new NetworkStateView(mWebView);
        mStateView.showContentView();
        mWebView.setWebViewClient(getWebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if(Build.VERSION.SDK_INT >= 21){
            // The mixed-content setting exists only from API 21. On newer versions it lets https
            // pages load passive http resources such as images, while http scripts are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void initData() {
        LogUtils.e(url);
        mWebView.loadUrl(url);
    }


    /**
     * 监听WebViewClient的加载
     */
    protected WebViewClient getWebViewClient(){
        return new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mStateView.showLoadingView();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mStateView.showContentView();
            }
        };
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history; only when none is left
        // does the default handling run.
        if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
            mWebView.goBack();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
