/*
 * Downloads the update APK named by the "apkUrl" extra into the cache directory, mirrors the
 * percentage in a notification, and opens the package installer once the file is complete. Each
 * start first checks the Wi-Fi-only preference; if it is on and Wi-Fi is off, the service shows a
 * toast and stops that start without downloading. download fills the manager and builder fields
 * that the listener callbacks reuse to update or cancel the notification. Finish and failure both
 * end with stopSelf(startId).
 */
package com.garvovex.tcmlive.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.net.download.DownloadUtils;
import com.garvovex.tcmlive.net.download.ProgressListener;
import com.ws.common.utils.NetworkUtils;
import com.ws.common.utils.SDCardUtils;
import com.ws.common.utils.ToastUtils;

import java.io.File;

/**
 * 下载新版本apk: started with the extra apkUrl; shows the progress in a notification, then opens
 * the installer. With "仅在WiFi下下载更新" on (Local.wifiDownloadApk), nothing is downloaded off
 * Wi-Fi.
 */
public class ApkDownService extends Service {

    /**
     * A single fixed id means every progress update replaces the same notification and one cancel
     * removes it.
     */
    private static final int NOTIFY_ID = 0x0a9c;
    private static final String CHANNEL_ID = "apk_download";

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String apkUrl = intent.getStringExtra("apkUrl");
        if (Local.wifiDownloadApk() && !NetworkUtils.isWifiConnected()) {
            ToastUtils.showShort("已设置仅在WiFi下下载更新");
            // stopSelf(startId) stops the service only if no newer start request has arrived
            // since; START_NOT_STICKY keeps the system from recreating the service after it is
            // killed.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        download(apkUrl, startId);
        return START_NOT_STICKY;
    }

    private void download(String apkUrl, final int startId) {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, where a notification without a valid
        // channel is not shown.
        if (Build.VERSION.SDK_INT >= 26) {
            mNotificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps the frequent progress updates from sounding or vibrating again
        // after the first.
        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在下载新版本")
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
        ToastUtils.showShort("正在后台下载新版本");

        // The same file name is reused on every run, so a new download overwrites the previous
        // APK.
        final File apk = new File(SDCardUtils.getCacheDir(), "tcmlive.apk");
        DownloadUtils.download(apkUrl, apk.getAbsolutePath(), new ProgressListener() {
            // Starting at -1 makes the first callback always post, even at 0%.
            private int lastProgress = -1;

            @Override
            public void onProgress(long current, long total, boolean done) {
                // An unknown length keeps the bar at 0; 3145728 of 12582912 bytes gives 25.
                int progress = total > 0 ? (int) (current * 100 / total) : 0;
                // the notification is only updated when the percentage moves
                if (progress != lastProgress) {
                    lastProgress = progress;
                    mBuilder.setProgress(100, progress, false)
                            .setContentText(String.format("正在下载新版本 %s%%", progress));
                    mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
                }
            }

            @Override
            public void onFinish() {
                // This runs on the main thread, and the installer is opened only after the file
                // has been fully written.
                mNotificationManager.cancel(NOTIFY_ID);
                install(apk);
                stopSelf(startId);
            }

            @Override
            public void onFailure() {
                mNotificationManager.cancel(NOTIFY_ID);
                ToastUtils.showShort("新版本下载失败");
                stopSelf(startId);
            }
        });
    }

    /**
     * 打开安装界面
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because this activity is started from a Service context, not from
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.garvovex.tcmlive.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
