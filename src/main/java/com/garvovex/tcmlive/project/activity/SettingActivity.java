/*
 * Shows the settings screen: two preference switches, the image cache size with a clear action,
 * sharing, about, a test screen, the version and logout. initView copies the stored switch values
 * into the dataman and wifiDownloadApk fields and sets the switches from them, and initData
 * measures the cache folder. One onClick handler sends every bound view to a dialog, another
 * screen or a toggle. Each toggle flips its field, writes it back through Local and sets the
 * switch again, so the field, the stored value and the switch stay equal. Clearing empties several
 * caches and then clears Glide's disk cache on a separate thread.
 */
package com.garvovex.tcmlive.project.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.net.model.ShareModel;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.func.NIMHelper;
import com.garvovex.tcmlive.widget.ActionDialog;
import com.garvovex.tcmlive.widget.dialog.ShareDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.ws.common.utils.AppUtils;
import com.ws.common.utils.FileUtils;
import com.ws.common.utils.ToastUtils;

import java.io.File;

/**
 * @class SettingActivity
 * @描述 系统设置
 */
public class SettingActivity extends BaseActivity {


    @BindView(R.id.dataman) SwitchButton mDataman;
    @BindView(R.id.wifi_update) SwitchButton mWifiUpdate;
    @BindView(R.id.tv_cache_size) TextView tvCacheSize;
    @BindView(R.id.tv_logout) View tvLogout;
    @BindView(R.id.tv_version) TextView tvVersion;

    /**
     * Hold the stored preference values between clicks; the toggle cases flip these copies rather
     * than reading the switch's own state.
     */
    private Boolean dataman;
    private Boolean wifiDownloadApk;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public String getPageName() {
        return "系统设置";
    }

    @Override
    public void initView() {
        dataman = Local.isDataman();
        wifiDownloadApk = Local.wifiDownloadApk();
        mDataman.setChecked(dataman);
        mWifiUpdate.setChecked(wifiDownloadApk);
        String userId = Local.getUserId();
        // The logout row is shown only while a user id is stored; an empty or null id hides it.
        if(TextUtils.isEmpty(userId)){
            tvLogout.setVisibility(View.GONE);
        }else{
            tvLogout.setVisibility(View.VISIBLE);
        }
        tvVersion.setText(String.format("版本号: v%s", AppUtils.getAppVersionName()));
    }

    @Override
    public void initData() {
        // Measures Glide's default disk cache folder under the app cache dir and shows the size
        // text that FileUtils formats.
        String dirSize = FileUtils.getDirSize(getCacheDir() + File.separator + "image_manager_disk_cache");
        tvCacheSize.setText(dirSize);
    }


    @OnClick({R.id.ll_clear,R.id.tv_share,R.id.tv_version,R.id.tv_about,R.id.tv_test,R.id.tv_logout,R.id.wifi_update,R.id.dataman})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_clear:
                // Clearing starts only after the confirm action in the dialog is picked.
                new ActionDialog(this)
                        .setMessage(getString(R.string.clear_cache_hint))
                        .addAction(R.string.confirm)
                        .setOnItemClickListener(position -> clearCache())
                        .show();
                break;
            case R.id.tv_share:
                shareApp();
                break;
            case R.id.tv_about:
                WebViewActivity.start(this,"关于我们","https://about.portal.example/page/4");
                break;
            case R.id.tv_test:
                startActivity(new Intent(mContext,TestActivity.class));
                break;
            case R.id.tv_version:
                ToastUtils.showShort("versionCode:"+AppUtils.getAppVersionCode());
                break;
            case R.id.wifi_update:
                // Flip, save, then set the switch again, so the switch matches the saved value
                // whatever state the tap left it in.
                wifiDownloadApk = !wifiDownloadApk;
                Local.put("11rkkf0z",wifiDownloadApk);
                mWifiUpdate.setChecked(wifiDownloadApk);
                break;
            case R.id.dataman:
                dataman = !dataman;
                Local.put("lf2vlfu7",dataman);
                mDataman.setChecked(dataman);
                break;
            case R.id.tv_logout:
                new ActionDialog(this)
                        .setMessage(getString(R.string.logout_hint))
                        .addAction(R.string.logout,true)
                        .setOnItemClickListener(position -> {
                            logout();
                        })
                        .show();
                break;
        }
    }

    //分享软件
    private void shareApp() {
        // Builds the share payload from the app name, the download link, the share text and the
        // launcher icon, then passes it to ShareDialog.
        ShareModel shareModel = new ShareModel();
        shareModel.setTitle(getString(R.string.app_name));
        shareModel.setUrl("https://download.portal.example");
        shareModel.setContent(getString(R.string.share_text));
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        shareModel.setImageBitmap(logo);
        new ShareDialog.Builder(mContext,shareModel)
                .build()
                .show();
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        PictureFileUtils.deleteCacheDirFile(this);
        // Glide requires clearMemory to run on the main thread, so it is called directly here.
        Glide.get(this).clearMemory();//清理内存缓存
        NIMHelper.clearUserInfoCache();
        // The label is reset before the disk cache is actually empty, since that work finishes
        // later on the thread below.
        tvCacheSize.setText("0.00B");
        new Thread(){
            @Override
            public void run() {
                // Glide requires clearDiskCache to run off the main thread, so it runs on a new
                // thread.
                Glide.get(mContext).clearDiskCache();
            }
        }.start();
    }


}
