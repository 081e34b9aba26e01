/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), an on-device picker/camera/cropper
 * not served by any Maven registry (JitPack only): only the members this app calls.
 */
package com.luck.picture.lib.entity;

import java.io.Serializable;

/** One chosen picture. */
public class LocalMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The library's LocalMedia also carries path and cutPath; this stub holds only compressPath.
     */
    private final String compressPath;

    public LocalMedia(String compressPath) {
        this.compressPath = compressPath;
    }

    /**
     * The compressed file. A picture under the minimum compress size is kept as it is (cropped if
     * cropping was on), and that file is given here. Null when compression was off.
     */
    public String getCompressPath() {
        return compressPath;
    }
}
