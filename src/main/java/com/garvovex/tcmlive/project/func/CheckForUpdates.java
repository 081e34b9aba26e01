/*
 * Fetches the latest version record from the server and compares its numeric code with the
 * installed version code. When the remote code is higher, it shows a blocking dialog or an
 * optional dialog, depending on the record's type. Choosing update asks for storage permission and
 * then starts ApkDownService with the download URL. The response is kept in mData, which the
 * dialogs and the download callback read later, so request() must have succeeded before any of
 * them run.
 */
package com.garvovex.tcmlive.project.func;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.AppVersionBean;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.service.ApkDownService;
import com.garvovex.tcmlive.tools.PermissionManager;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.dialog.MessageDialog;
import com.ws.common.utils.ActivityUtils;
import com.ws.common.utils.AppUtils;

public class CheckForUpdates {

    private final Activity mContext;
    private AppVersionBean mData;

    public CheckForUpdates(Activity context) {
        mContext = context;
    }

    /**
     * Asynchronous: BaseRespFunc unwraps the response, and only onSuccess is overridden, so
     * failures are left to DefaultObserver and no dialog appears.
     */
    public void request() {
        Api.getService(UserService.class).appVersion()
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<AppVersionBean>() {
                    @Override
                    public void onSuccess(AppVersionBean resp) {
                        mData = resp;
                        verification();
                    }
                });
    }

    /**
     * 校验版本
     */
    private void verification() {
        String version = mData.getVersion();
        try {
            // The version must be a plain integer string, e.g. remote "12" against local 11 shows
            // a dialog; a value like "1.2.0" or null throws NumberFormatException, which is caught
            // and printed, so no dialog appears.
            int remoteVersionCode = Integer.parseInt(version);
            int localVersionCode = AppUtils.getAppVersionCode();
            // An equal or lower remote code does nothing.
            if (remoteVersionCode > localVersionCode) {
                // Type "1" selects the forced dialog; any other value gets the optional one.
                if (mData.getType().equals("1")) {
                    forceUpdateDialog();
                } else {
                    showUpdateDialog();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 强制更新
     */
    private void forceUpdateDialog() {
        if (mContext != null) {
            MessageDialog dialog = new MessageDialog(mContext)
                    .setTitle("更新提示")
                    .setMessage(mData.getRemark())
                    // The dialog closes on any button, so a forced update shows it again.
                    .setNegativeClickListener("更新", view -> {
                        downloadApk();
                        forceUpdateDialog();
                    })
                    .setPositiveClickListener("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Exit finishes the activity passed to the constructor, which is the
                            // only way out of the forced dialog.
                            mContext.finish();
                        }
                    });
            // Both back-key cancel and outside-touch dismissal are off, so the user must pick one
            // of the two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * 选择更新
     */
    private void showUpdateDialog() {
        if (mContext != null) {
            MessageDialog dialog = new MessageDialog(mContext)
                    .setTitle("更新提示")
                    .setMessage(mData.getRemark())
                    .setNegativeClickListener("更新", view -> downloadApk())
                    .setPositiveClickListener("取消", null);
            // Back cannot cancel this dialog, but outside-touch dismissal is left at its default.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * 下载外部apk
     */
    private void downloadApk() {
        // Permission is requested on the current top activity, while the service is started from
        // mContext; only the grant path is handled, so a denial does nothing here.
        PermissionManager.storage(ActivityUtils.getTopActivity(), new PermissionManager.OnAuthorizeCallback() {
            @Override
            public void onGrant() {
                Intent intent = new Intent(mContext, ApkDownService.class);
                // The download URL from the version record is passed under the extra key "apkUrl".
                intent.putExtra("apkUrl", mData.getDown_url());
                mContext.startService(intent);
            }
        });
    }
}
