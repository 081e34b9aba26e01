/*
 * Shows a QR code for the app download link and lets the user share that link to one of four
 * social platforms through ShareSDK. initView draws the QR code with the launcher icon in its
 * centre, and initData initialises MobSDK and shows the version. A click maps the tapped button to
 * a platform name. share then builds webpage share parameters and registers this activity as the
 * listener, so the result comes back through onComplete, onError or onCancel.
 */
package com.garvovex.tcmlive.project.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qq.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.mob.MobSDK;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.ws.common.utils.AppUtils;
import com.ws.common.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

/**
 * @class ShareActivity
 * @描述 点击分享到第三方媒体
 */
public class ShareActivity extends BaseActivity implements PlatformActionListener{

    /**
     * Used as the QR code content and also as the shared link and the title link.
     */
    private static final String url = "https://download.portal.example";
    @BindView(R.id.iv_image) ImageView ivImage;
    @BindView(R.id.tv_version) TextView tvVersion;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initView() {
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // Encodes the link into a 400 by 400 pixel QR bitmap with the logo laid over it.
        Bitmap bitmap = CodeUtils.createImage(url, 400, 400, logo);
        ivImage.setImageBitmap(bitmap);
    }

    @Override
    public void initData() {
        // MobSDK is set up here, before a button can reach ShareSDK.getPlatform in share.
        MobSDK.init(this);
        String versionName = AppUtils.getAppVersionName();
        tvVersion.setText("v "+versionName);
    }

    @OnClick({R.id.friendster,R.id.wechat,R.id.qq,R.id.qzone})
    public void onClick(View view){
        // Each bound id picks its platform's NAME constant, and share looks the platform up by
        // that name.
        String name = null;
        switch (view.getId()) {
            case R.id.friendster:
                name = WechatMoments.NAME;
                break;
            case R.id.wechat:
                name = Wechat.NAME;
                break;
            case R.id.qq:
                name = QQ.NAME;
                break;
            case R.id.qzone:
                name = QZone.NAME;
                break;
            default:
                break;
        }
        share(name);
    }

    private void share(String platformName) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setUrl(url);
        sp.setTitle(getString(R.string.app_name));
        sp.setTitleUrl(url); // 标题的超链接
        sp.setText(getString(R.string.share_text));
        // Shares url as a webpage, with the launcher icon decoded below as its thumbnail.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        //缩略图
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        sp.setImageData(logo);
        Platform platform = ShareSDK.getPlatform(platformName);
        // Registering this activity as the listener routes the result to the callbacks below.
        platform.setPlatformActionListener(this);
        platform.share(sp);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        System.out.println("分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        System.out.println(platform.getName());
        // The toasts are posted through observeOn(mainThread), so they appear on the UI thread
        // whatever thread reports the error.
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    System.out.println(Thread.currentThread().getName());
                    // Only a missing WeChat or QQ client gets a toast; any other error is only
                    // printed.
                    if (throwable instanceof WechatClientNotExistException) {
                        ToastUtils.showShort("没有安装微信客户端");
                    } else if (throwable instanceof QQClientNotExistException) {
                        ToastUtils.showShort("没有安装QQ客户端");
                    }
                });
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
