/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), an on-device picker/camera/cropper
 * not served by any Maven registry (JitPack only): only the members this app calls.
 */
package com.luck.picture.lib.config;

/** Selection modes and the default request code. */
public final class PictureConfig {

    /** One picture at most. */
    public static final int SINGLE = 1;
    /** Several pictures. */
    public static final int MULTIPLE = 2;
    /** Request code for onActivityResult when the caller has none of its own. */
    public static final int CHOOSE_REQUEST = 188;

    /** Intent extra holding the chosen media (an ArrayList of LocalMedia). */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    /** Intent extra holding the selection options. */
    public static final String EXTRA_CONFIG = "PictureSelectorConfig";

    private PictureConfig() {
    }
}
