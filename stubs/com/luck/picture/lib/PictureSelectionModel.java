/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), an on-device picker/camera/cropper
 * not served by any Maven registry (JitPack only): only the members this app calls.
 */
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;

import java.io.Serializable;

/** The options of one pick, set in a chain and sent off by forResult. */
public class PictureSelectionModel {

    private final PictureSelector mSelector;
    private final Options mOptions = new Options();

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        mSelector = selector;
        mOptions.mimeType = mimeType;
        mOptions.camera = camera;
    }

    /** Crop the picture to the aspect ratio. */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        mOptions.enableCrop = enableCrop;
        return this;
    }

    /** Offer GIF pictures too. */
    public PictureSelectionModel isGif(boolean isGif) {
        mOptions.gif = isGif;
        return this;
    }

    /** Compress the picture. */
    public PictureSelectionModel compress(boolean compress) {
        mOptions.compress = compress;
        return this;
    }

    /** Show a grid on the crop frame (no crop screen here, so it changes nothing). */
    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        mOptions.showCropGrid = showCropGrid;
        return this;
    }

    /** Let pictures be previewed before choosing (no browsing screen here). */
    public PictureSelectionModel previewImage(boolean previewImage) {
        mOptions.previewImage = previewImage;
        return this;
    }

    /** Let videos be previewed before choosing (no browsing screen here). */
    public PictureSelectionModel previewVideo(boolean previewVideo) {
        mOptions.previewVideo = previewVideo;
        return this;
    }

    /** The crop's aspect ratio, e.g. 16:9; 0 keeps the picture's own. */
    public PictureSelectionModel withAspectRatio(int x, int y) {
        mOptions.aspectX = x;
        mOptions.aspectY = y;
        return this;
    }

    /** PictureConfig.SINGLE or MULTIPLE. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        mOptions.selectionMode = selectionMode;
        return this;
    }

    /** Pictures per row of the album grid (no grid here). */
    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        mOptions.imageSpanCount = imageSpanCount;
        return this;
    }

    /** Pictures smaller than this many KB are not compressed. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        mOptions.minimumCompressSize = kb;
        return this;
    }

    /** Opens the picker; the caller's onActivityResult gets requestCode and the pictures. */
    public void forResult(int requestCode) {
        // Every call opens the picker here, while the library's forResult ignores a call that
        // follows the previous one too quickly.
        Intent intent = new Intent(mSelector.getActivity(), PictureSelectorActivity.class);
        intent.putExtra(PictureConfig.EXTRA_CONFIG, mOptions);
        mSelector.startForResult(intent, requestCode);
    }

    static class Options implements Serializable {
        private static final long serialVersionUID = 1L;

        int mimeType;
        boolean camera;
        boolean enableCrop;
        boolean gif = true;
        boolean compress;
        boolean showCropGrid = true;
        boolean previewImage = true;
        boolean previewVideo = true;
        int aspectX;
        int aspectY;
        int selectionMode = PictureConfig.MULTIPLE;
        int imageSpanCount = 4;
        int minimumCompressSize = 100;
    }
}
