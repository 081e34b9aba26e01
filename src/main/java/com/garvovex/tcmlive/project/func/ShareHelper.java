/*
 * Turns a video's cover into a share card and opens a share dialog for it. shareVideo asks for
 * storage read permission, then downloads the cover through Glide, draws the play icon at its
 * centre and packs the image with the intro, share text, page link and cover URL into a
 * ShareModel. share picks one of two dialogs by the video's direction, so video must be set before
 * share runs.
 */
package com.garvovex.tcmlive.project.func;

import android.Manifest;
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
import com.garvovex.tcmlive.project.livestream.DisplayMode;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.project.videoplay.dialog.ShareDialog1;
import com.garvovex.tcmlive.widget.dialog.ShareDialog;
import com.luck.picture.lib.permissions.RxPermissions;
import com.ws.common.utils.ActivityUtils;
import com.ws.common.utils.LogUtils;

import java.io.File;

/**
 * 分享
 */
public class ShareHelper {

    /**
     * Taken once when the helper is built; the permission request, the Glide load, resource
     * lookups and both dialogs all use this same activity.
     */
    private Activity mCxt;

    /**
     * Set by shareVideo right after construction; share reads its direction to pick the dialog.
     */
    private Video video;

    public ShareHelper() {
        mCxt = ActivityUtils.getTopActivity();
    }

    public static void shareVideo(Video video) {
        // A null video does nothing; each call makes a fresh helper with its own state.
        if (video != null) {
            ShareHelper s = new ShareHelper();
            s.video = video;
            s.requestPermissions(() -> {
                s.mergeImage(video);
            });
        }
    }

    public static void shareApp() {
    }

    interface Callback {
        void onGrant();
    }

    /**
     * The callback runs only when the permission is granted; a refusal ends the flow with no
     * dialog.
     */
    private void requestPermissions(Callback callback) {
        new RxPermissions(mCxt)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        if (callback != null)
                            callback.onGrant();
                        else
                            LogUtils.e("没有权限....");
                    }
                });
    }

    public void share(ShareModel model) {
        // Portrait videos get the inverse-styled dialog with these five targets in this order; any
        // other direction uses ShareDialog1.
        if (video.getDirection() == DisplayMode.PORTRAIT) {
            new ShareDialog.Builder(mCxt, model)
                    .setInverse(true)
                    .setItems(ShareDialog.Item.wechat, ShareDialog.Item.firendster, ShareDialog.Item.qq, ShareDialog.Item.qzone, ShareDialog.Item.more)
                    .build()
                    .show();
        } else {
            new ShareDialog1(mCxt, model)
                    .show();
        }
    }

    private void mergeImage(Video video) {
        Glide.with(mCxt)
                .download(video.getCover())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        Bitmap bitmap1 = BitmapFactory.decodeFile(resource.getAbsolutePath()).copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap bitmap2 = BitmapFactory.decodeResource(mCxt.getResources(), R.drawable.ic_video_play);
                        // The output takes the cover's size and pixel config, so the card is
                        // exactly as large as the cover.
                        Bitmap bitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getConfig());
                        Canvas canvas = new Canvas(bitmap);
                        //先把封面原图画到画布上
                        canvas.drawBitmap(bitmap1, new Matrix(), null);
                        //播放图标居中的左上角坐标
                        float x = (bitmap1.getWidth() / 2) - (bitmap2.getWidth() / 2);
                        // Halves are taken in integer math before becoming float: a 640x360 cover
                        // with a 96x96 icon gives x = 320 - 48 = 272 and y = 180 - 48 = 132; odd
                        // sizes drop the half pixel.
                        float y = (bitmap1.getHeight() / 2) - (bitmap2.getHeight() / 2);
                        //画布上画播放图标
                        canvas.drawBitmap(bitmap2, x, y, null);

                        ShareModel shareModel = new ShareModel(video.getIntro(),
                                mCxt.getString(R.string.share_text),
                                String.format("https://m.share.example/video.html?video_id=%s", video.getVideo_id()),
                                video.getCover(),
                                bitmap);
                        // Runs only after the download finishes, so the dialog opens once the card
                        // is drawn.
                        share(shareModel);
                    }
                });
    }
}
