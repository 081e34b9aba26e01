/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), an on-device picker/camera/cropper
 * not served by any Maven registry (JitPack only): only the members this app calls.
 */
package com.luck.picture.lib.config;

/** Kinds of media the picker can open. */
public final class PictureMimeType {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    /** Pictures only. */
    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
