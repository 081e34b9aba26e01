/*
 * Static helpers for setting up a live stream. requestPermissions asks for the storage, camera and
 * microphone permissions; it calls back when they are granted, or else shows a dialog that cannot
 * be cancelled and that either finishes the activity or opens the app's settings. getStreamProvide
 * builds an NEStreamProvide from a video view and a push config. setDataProvide builds a
 * VideoTimingTask for the current user and a channel, forwards its danmaku, prop and view-count
 * callbacks to the given IDataProvide, and returns the task to the caller.
 */
package com.garvovex.tcmlive.project.livestream;

import android.app.Activity;
import android.view.View;

import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.net.model.ChannelViewBean;
import com.garvovex.tcmlive.net.model.DanmakuBean;
import com.garvovex.tcmlive.net.model.PropBean;
import com.garvovex.tcmlive.project.func.VideoTimingTask;
import com.garvovex.tcmlive.project.livestream.callback.PermissionCallback;
import com.garvovex.tcmlive.project.livestream.config.NEPushStreamConfig;
import com.garvovex.tcmlive.project.livestream.provide.IDataProvide;
import com.garvovex.tcmlive.project.livestream.provide.IStreamProvide;
import com.garvovex.tcmlive.project.livestream.provide.NEStreamProvide;
import com.garvovex.tcmlive.widget.dialog.MessageDialog;
import com.netease.vcloud.video.render.NeteaseView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ws.common.utils.AppUtils;
import com.ws.common.utils.SystemUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 直播工具类
 */
public class LiveStreamHelper {

    /**
     * 动态权限检测
     */
    public static void requestPermissions(Activity context, PermissionCallback callback) {
        RxPermissions rxPermissions = new RxPermissions(context);
        rxPermissions
                .request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.CAMERA", "android.permission.RECORD_AUDIO")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // RxPermissions.request emits one Boolean, which is true only when all
                        // four permissions are granted.
                        if (aBoolean) {
                            // The callback may be null, in which case a grant has no effect.
                            if (callback != null) {
                                callback.onGrant();
                            }
                        } else {
                            MessageDialog dialog = new MessageDialog(context);
                            dialog.setTitle("提示")
                                    .setMessage("缺少直播相关的操作权限,请去应用中心开启!")
                                    .setNegativeClickListener("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cancel finishes the calling activity, since
                                            // streaming cannot go on without these permissions.
                                            context.finish();
                                        }
                                    })
                                    .setPositiveClickListener("开启", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppUtils.getAppDetailsSettings();
                                            SystemUtils.startAppDetail(context);
                                        }
                                    });
                            // Back and outside touches are disabled, so the user has to choose one
                            // of the two buttons.
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                });
    }

    /**
     * Each call returns a new provider bound to the given view and config.
     */
    public static IStreamProvide getStreamProvide(NeteaseView videoView, NEPushStreamConfig config) {
        return new NEStreamProvide(videoView, config);
    }

    public static VideoTimingTask setDataProvide(String channelId, IDataProvide provide) {
        // Delay value handed to the VideoTimingTask constructor.
        long delayTime = 2000;
        // Requires a user stored in UserDBManager; if getUser returns null, this line throws.
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        VideoTimingTask task = new VideoTimingTask(delayTime, userId, channelId, "0");
        // Each callback passes its response to the provider unchanged, so the provider must not be
        // null.
        task.setOnTaskCallback(new VideoTimingTask.OnTaskCallback() {
            @Override
            public void onDankamu(DanmakuBean resp) {
                provide.onDankamu(resp);
            }

            @Override
            public void onProp(List<PropBean> resp) {
                provide.onProp(resp);
            }

            @Override
            public void onChannelViews(ChannelViewBean resp) {
                provide.onChannelViews(resp);
            }
        });

        return task;
    }

}
