/*
 * Lets the user pick one image from the camera or the gallery, with optional cropping, and hands
 * the chosen media back through a listener. The object wraps either an Activity or a Fragment.
 * show() stores a caller-chosen action code and crop ratio, then opens a two-item dialog. The
 * clicked item requests runtime permissions, and once they are granted it launches the picker for
 * a result. The host must forward its onActivityResult here, which passes the stored action code
 * and the picked media to the listener.
 */
package com.garvovex.tcmlive.project.func;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.widget.ActionDialog;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ws.common.utils.ActivityUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 选择图片拍照或者图片
 * 图片选择器参数配置
 * 在Activity/Fragment中调用,结果由onActivityResult交给OnResultListener
 */
public class ImageSelect implements ActionDialog.OnItemClickListener {

    private Activity mActivity;
    private Fragment mFragment;
    private OnResultListener listener;

    /**
     * Returned unchanged to the listener so that one listener can tell several show() calls apart.
     * It stays -1 if show() is called without a code.
     */
    private int actionCode = -1;
    private boolean enableCrop = true;
    private boolean previewImage = false;

    //裁剪比例
    private int x = 1;
    private int y = 1;

    public ImageSelect(Activity context) {
        mActivity = context;
    }

    public ImageSelect(Fragment fragment) {
        mFragment = fragment;
    }

    public void show() {
        show(actionCode);
    }

    public void show(int actionCode) {
        show(actionCode, 1, 1);
    }

    /**
     * A call to show(5) goes through show(5, 1, 1), so it asks for a square crop and reports
     * action code 5 later. The ratio is read again only when the picker is configured.
     */
    public void show(int actionCode, int x, int y) {
        this.actionCode = actionCode;
        this.x = x;
        this.y = y;
        // In fragment mode, the dialog is built on the fragment's host activity.
        Activity activity = mActivity != null ? mActivity : mFragment.getActivity();
        new ActionDialog(activity)
                .addAction(new String[]{
                        activity.getString(R.string.photograph),
                        activity.getString(R.string.from_album_select)})
                .setOnItemClickListener(this)
                .show();
    }

    @Override
    public void onItemClick(int position) {
        // The positions match the order of the two strings in show(). Any other position is
        // ignored. enableCrop is read at click time, so a setEnableCrop call made after show()
        // still applies.
        if (position == 0) {
            takePhoto(enableCrop);
        } else if (position == 1) {
            fromAlbumSelect(enableCrop);
        }
    }

    public void setEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
    }

    public void setPreviewImage(boolean previewImage) {
        this.previewImage = previewImage;
    }

    /**
     * When both an Activity and a Fragment are held, the Activity takes precedence.
     */
    private PictureSelector createPictureSelector() {
        PictureSelector pictureSelector;
        if (mActivity != null) {
            pictureSelector = PictureSelector.create(mActivity);
        } else if (mFragment != null) {
            pictureSelector = PictureSelector.create(mFragment);
        } else {
            throw new NullPointerException("context is null");
        }
        return pictureSelector;
    }

    /**
     * Permissions are requested on ActivityUtils.getTopActivity(), not on the held Activity or
     * Fragment. If permission is denied, nothing opens and the listener is never called. The
     * parameter shadows the field.
     */
    public void takePhoto(boolean enableCrop) {
        // 进入相机
        new RxPermissions(ActivityUtils.getTopActivity())
                .request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            PictureSelectionModel model = createPictureSelector()
                                    .openCamera(PictureMimeType.ofImage());
                            setupImageSelectorOptions(model, enableCrop);
                        }
                    }
                });

    }

    /**
     * RxPermissions emits a single true only when both storage permissions are granted.
     */
    public void fromAlbumSelect(boolean enableCrop) {
        // 进入相册
        new RxPermissions(ActivityUtils.getTopActivity())
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            PictureSelectionModel model = createPictureSelector()
                                    .openGallery(PictureMimeType.ofImage());
                            setupImageSelectorOptions(model, enableCrop);
                        }
                    }
                });

    }

    /**
     * Both image and video preview follow the same previewImage flag. The result arrives in the
     * host's onActivityResult with PictureConfig.CHOOSE_REQUEST.
     */
    private void setupImageSelectorOptions(PictureSelectionModel model, boolean enableCrop) {
        model.enableCrop(enableCrop)
                .isGif(false)// 是否显示gif图片 true or false
                .compress(true)// 是否压缩 true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 true or false
                .previewImage(previewImage)// 是否可预览图片 true or false
                .previewVideo(previewImage)// 是否可预览视频 true or false
                .withAspectRatio(x, y)// 裁剪比例 如16:9 4:3 3:2
                .selectionMode(PictureConfig.SINGLE)// 单选 or 多选 int
                .imageSpanCount(4)// 每行显示个数 int
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 处理结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked here, and requestCode is not compared. Without a listener,
        // the result is not read at all.
        if (resultCode == Activity.RESULT_OK) {
            List<LocalMedia> result = null;
            if (listener != null) {
                result = PictureSelector.obtainMultipleResult(data);
                listener.onResult(actionCode, result);
            }
        }
    }

    /**
     * Returns this so that calls can be chained.
     */
    public ImageSelect setOnResultListener(OnResultListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnResultListener {
        void onResult(int actionCode, List<LocalMedia> filePaths);
    }
}
