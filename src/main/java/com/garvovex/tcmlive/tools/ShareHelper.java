/*
 * Shares a video in a chain of steps. It asks for read-storage permission, downloads the cover to
 * a file with Glide, draws a play icon centred over the cover, and opens ShareDialog with the
 * result. Every step uses the activity that was on top when the helper was created.
 */
package com.garvovex.tcmlive.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.ShareModel;
import com.garvovex.tcmlive.net.model.VideoBean;
import com.garvovex.tcmlive.project.videoplay.dialog.ShareDialog;
import com.luck.picture.lib.permissions.RxPermissions;
import com.ws.common.utils.ActivityUtils;

import java.io.File;

public class ShareHelper {

    /**
     * Captured once at construction; the permission request, Glide, resource lookups and the
     * dialog all use this activity.
     */
    private Activity mCxt = ActivityUtils.getTopActivity();

    public static void shareVideo(VideoBean mVideo) {
        if (mVideo != null) {
            ShareHelper shareHelper = new ShareHelper();
            // Merging starts only after permission is granted; a denial ends the flow silently.
            shareHelper.requestPermissions(() -> {
                shareHelper.mergeImage(mVideo);
            });
        }
    }

    public static void shareApp() {

    }

    private void requestPermissions(Callback callback) {
        RxPermissions rxPermissions = new RxPermissions(mCxt);
        // Only a true result invokes the callback.
        rxPermissions.request("android.permission.READ_EXTERNAL_STORAGE").subscribe(aBoolean -> {
            if (aBoolean) {
                if (callback != null) {
                    callback.onGrant();
                }
            }
        });
    }

    /**
     * 弹出分享窗口
     */
    public void share(ShareModel model) {
        new ShareDialog(mCxt, model).show();
    }

    private void mergeImage(VideoBean mVideo) {
        Glide.with(mCxt).download(mVideo.getCover()).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                //整合视频先获取视频缩略图
                Bitmap bitmap1 = BitmapFactory.decodeFile(resource.getAbsolutePath()).copy(Bitmap.Config.ARGB_8888, true);
                //获取播放按钮图标
                Bitmap bitmap2 = BitmapFactory.decodeResource(mCxt.getResources(), R.drawable.ic_video_play);
                //合成两张图
                //1.生成空白的图
                Bitmap bitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getConfig());
                // The canvas draws onto a blank bitmap of the cover's size, with the cover painted
                // first so the icon lands on top.
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(bitmap1, new Matrix(), null);

                //绘制bitmap2
                float x = bitmap1.getWidth() / 2 - bitmap2.getWidth() / 2;
                float y = bitmap1.getHeight() / 2 - bitmap2.getHeight() / 2;
                canvas.drawBitmap(bitmap2, x, y, null);

                // Arguments in order: the video intro, the shared share-text string, a web link
                // carrying the video id, the cover URL, and the merged bitmap.
                ShareModel model = new ShareModel(mVideo.getIntro(),
                        mCxt.getString(R.string.share_text),
                        String.format("https://m.lb.sample.example/video.html?video_id=%s", mVideo.getVideo_id()),
                        mVideo.getCover(), bitmap);
                share(model);
            }
        });
    }

    /**
     * Signals that the storage permission was granted.
     */
    interface Callback {
        void onGrant();
    }
}
