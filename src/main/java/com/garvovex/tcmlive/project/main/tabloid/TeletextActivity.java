/*
 * Shows an article page in a WebView, with a share button in the toolbar and a title that appears
 * once the page is scrolled. start packs url, content, image and author into the intent, and
 * parseIntent reads them back and builds loadUrl. initData installs a WebViewClient that switches
 * a NetworkStateView between its loading and content views, then loads the page. The page's script
 * calls the JsInterface registered as "user" to set pageOpen, which the toolbar back button reads
 * to choose between WebView history and finishing. The share action builds a ShareModel from the
 * same extras.
 */
package com.garvovex.tcmlive.project.main.tabloid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.model.ShareModel;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.widget.NetworkStateView;
import com.garvovex.tcmlive.widget.ScrollWebView;
import com.garvovex.tcmlive.widget.dialog.ShareDialog;
import com.ws.common.title.ToolBarLayout;

/**
 * <p>描述： 头条-图文<p/>
 */
public class TeletextActivity extends BaseActivity implements ToolBarLayout.OnActionListener, ScrollWebView.OnScrollListener {

    /**
     * Any of the four strings may be null; a null or empty url makes the page load the bundled
     * network-error asset instead.
     */
    public static void start(Context context, String url, String content, String image, String author) {
        Intent in = new Intent(context, TeletextActivity.class);
        in.putExtra("url", url);
        in.putExtra("content", content);
        in.putExtra("image", image);
        in.putExtra("author", author);
        context.startActivity(in);
    }

    @Override
    public void parseIntent(Intent intent) {
        content = intent.getStringExtra("content");
        image = intent.getStringExtra("image");
        url = intent.getStringExtra("url");
        author = intent.getStringExtra("author");

        if (TextUtils.isEmpty(url)) {
            loadUrl = "file:///android_asset/networkError.html";
        } else {
            // The logged-in user's id (empty when signed out) is appended to the query string,
            // after the url's own parameters when it has some.
            User user = UserDBManager.getInstance().getUser();
            loadUrl = url + (url.contains("?") ? "&" : "?") + "user_id=" + (User.isLogin() ? user.getUser_id() : "");
        }
    }

    @BindView(R.id.webView)
    ScrollWebView mWebView;
    @BindView(R.id.toolBarLayout)
    ToolBarLayout mToolBarLayout;

    /**
     * Created in initView; both WebViewClient callbacks dereference it, so it must exist before
     * any page starts loading.
     */
    private NetworkStateView mStateView;

    /**
     * The address actually loaded, with user_id appended or replaced by the error asset; url
     * itself stays unmodified so that sharing uses the plain link.
     */
    private String loadUrl;
    private String author;

    //分享相关参数
    private String url;
    private String content;
    private String image;

    //页面是否打开新页面
    private boolean pageOpen;

    @Override
    public int getLayoutId() {
        return R.layout.activity_teletext;
    }

    @Override
    public String getPageName() {
        return "头条-图文";
    }

    @Override
    public void initView() {
        mStateView = new NetworkStateView(mWebView);
        // The button gets the id iv_share, which onActionClick checks before opening the share
        // dialog.
        mToolBarLayout.addRightImageButton(R.drawable.share_icon, R.id.iv_share);

        mToolBarLayout.setOnActionListener(this);
        mToolBarLayout.setDefaultBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pageOpen is true only after the page script has called pageOpen(); both branches
                // clear it, so a second tap finishes the activity unless the script sets the flag
                // again.
                if (pageOpen) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                pageOpen = false;
            }
        });

        // Page script reaches this object as window.user; since initData enables JavaScript, calls
        // such as user.pageOpen() arrive in JsInterface.
        mWebView.addJavascriptInterface(new JsInterface(), "user");
        mWebView.setScrollListener(this);
        mWebView.requestFocus(View.FOCUS_DOWN);
    }

    @Override
    public void initData() {
        mWebView.setWebViewClient(getWebViewClient());

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, passive http resources such as images may load inside https
            // pages, while http scripts are blocked. Older versions lack this setting.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.loadUrl(loadUrl);
    }

    /**
     * Protected so a subclass can supply its own client; this one only toggles the loading and
     * content views and keeps the WebViewClient defaults for links.
     */
    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                //页面加载结束，显示内容
                mStateView.showContentView();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //显示加载页
                mStateView.showLoadingView();
            }
        };
    }

    /**
     * Its methods are called on a WebView background thread; pageOpen only writes the flag, while
     * pageClose posts its navigation to the view's thread.
     */
    public class JsInterface {

        @JavascriptInterface
        public void pageOpen() {
            pageOpen = true;
        }

        @JavascriptInterface
        public void pageClose() {
            pageOpen = false;

            // 由于js线程和main线程不是同一个线程所以会出现错乱
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Checked inside the posted runnable, so the history is read at the moment
                    // goBack runs.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the toolbar back button, the key checks WebView history directly and leaves
        // pageOpen untouched.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActionClick(View view) {
        // The model is built for any toolbar action, but only the share id opens the dialog;
        // author doubles as the share title.
        ShareModel shareModel = new ShareModel();
        shareModel.setUrl(url);
        shareModel.setTitle(author);
        shareModel.setContent(content);
        shareModel.setImageUrl(image);
        if (view.getId() == R.id.iv_share) {
            new ShareDialog.Builder(mContext, shareModel).build().show();
        }
    }

    @Override
    public void onScrollUp() {

    }

    @Override
    public void onScrollDown() {

    }

    @Override
    public void onScroll(int y) {
        int toolbarHeight = mToolBarLayout.getHeight();
        // Example: with a 56-pixel toolbar, y = 60 shows the author as the title and y = 40 clears
        // it.
        if (y > toolbarHeight) {
            mToolBarLayout.setTitle(author);
        } else {
            mToolBarLayout.setTitle("");
        }
    }
}
