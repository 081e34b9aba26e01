/*
 * Shows one image full screen and closes when it is tapped. The address from the intent is hashed
 * into a file name under the cache directory. If that file exists it is shown at once; otherwise
 * it is downloaded to that path while a percentage is shown, then shown the same way. Images
 * taller than the screen go to the subsampling view through a content URI, shorter ones to the
 * plain ImageView through Glide, and the other view is hidden.
 */
package com.garvovex.tcmlive.image.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.download.DownloadUtils;
import com.garvovex.tcmlive.net.download.ProgressListener;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.ws.common.utils.EncryptUtils;
import com.ws.common.utils.ImageUtils;
import com.ws.common.utils.LogUtils;
import com.ws.common.utils.SDCardUtils;
import com.ws.common.utils.ScreenUtils;
import com.ws.common.weiget.LoadingView;

import java.io.File;

/**
 * 查看大图
 */

public class ImagePreviewActivity extends BaseActivity {


    @BindView(R.id.iv_image)
    ImageView ivImage;

    @BindView(R.id.iv_big_image)
    SubsamplingScaleImageView scaleImageView;

    @BindView(R.id.tv_progress)
    TextView tvProgress;

    @BindView(R.id.loading_view)
    LoadingView loadingView;

    private String loadPath;

    @Override
    public void parseIntent(Intent intent) {
        // initData builds the cache file name from this value.
        loadPath = intent.getStringExtra("loadPath");
    }


    /**
     * Pass the image address; it is stored under the extra key that parseIntent reads back.
     */
    public static void start(Context context, String loadPath) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("loadPath", loadPath);
        context.startActivity(intent);
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void initView() {
        //full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Picks the view by pixel height alone: on a 1920-pixel-tall screen a 1080x4000 image goes to
     * the subsampling view, while a 4000x1080 one goes to Glide whatever its width.
     */
    private void showImage(File file) {
        //先判断是否是长图片
        int[] imageSize = ImageUtils.getImageSize(file.getAbsolutePath());
        LogUtils.i("图片宽高 - >" + imageSize[0] + " : " + imageSize[1]);

        //高度大于屏幕高度
        boolean longImage = imageSize[1] > ScreenUtils.getScreenHeight();
        if (longImage) {
            //加载大图
            Uri uri = FileProvider.getUriForFile(mContext,
                    "com.garvovex.tcmlive.fileprovider",
                    file);
            scaleImageView.setImage(ImageSource.uri(uri));
            scaleImageView.setScaleAndCenter(1.0f, new PointF(0, 0));
            ivImage.setVisibility(View.GONE);
        } else {
            //加载普通图片
           Glide.with(mContext)
                    .load(file)
                    .into(ivImage);
            scaleImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // The cache file is named by the MD5 of the whole path, so the same URL maps to the same
        // file and a second visit skips the download.
        String fileName = getFileName(loadPath);
        // The download below writes to this same path, so once it finishes the next open finds the
        // file and skips the network.
        String cachPath = SDCardUtils.getCacheDir().getAbsolutePath();
        String imageFilePath = cachPath + File.separator + fileName;
        File file = new File(imageFilePath);
        if (file.exists()) {
            //存在就加载缓存中图片
            showImage(file);
            LogUtils.i("从加载缓存图片 -> " + file.getAbsolutePath());
        } else {
            //下载文件
            downloadImage(loadPath, imageFilePath);
            LogUtils.i("从网络加载图片 -> " + loadPath);
        }

    }

    /**
     * Shows the spinner, downloads imagePath into filePath, and updates the views from the
     * listener. Progress updates the percent text. Finish shows the file and hides both the
     * spinner and the text. Failure hides only the spinner and leaves an error message in the text
     * view.
     */
    private void downloadImage(String imagePath, String filePath) {
        loadingView.setVisibility(View.VISIBLE);
        DownloadUtils.download(imagePath, filePath, new ProgressListener() {
            @Override
            public void onProgress(long current, long total, boolean done) {
                // Multiplying before dividing in long arithmetic keeps the whole-number
                // percentage: 512 of 2048 bytes gives 51200 / 2048 = 25.
                final int percent = (int) ((100 * current) / total);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvProgress.setText(String.format("下载: %d%%", percent));
                    }
                });
            }

            @Override
            public void onFinish() {
                // The base onFinish runs first, then the downloaded file goes through the same
                // height test as a cached one.
                super.onFinish();
                showImage(new File(filePath));
                LogUtils.i("下载完成 -> " + imagePath);

                loadingView.setVisibility(View.GONE);
                tvProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {
                loadingView.setVisibility(View.GONE);
                tvProgress.setText("下载失败");
            }
        });
    }

    /**
     * A path made only of slashes, such as "/", splits to an empty array, so null is returned
     * instead of a hash.
     */
    private String getFileName(String imagePath) {
        String fileName = null;
        String[] split = imagePath.split("/");
        if (split.length > 0) {
            fileName = split[split.length - 1];
            fileName = EncryptUtils.md5(imagePath);
        }
        return fileName;
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.iv_image, R.id.iv_big_image})
    public void onClick(View view) {
        // Both image views share one branch, so a tap on whichever is visible closes the preview.
        switch (view.getId()) {
            case R.id.iv_image:
            case R.id.iv_big_image:
                finish();
                break;
        }
    }
}
