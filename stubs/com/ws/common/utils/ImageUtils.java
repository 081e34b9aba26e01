/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.utils;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/** Image file helpers. */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The width and height, in pixels, of the image file at {@code path} as it is shown, i.e.
     * swapped when the EXIF orientation rotates it by 90 or 270 degrees. Only the header is
     * decoded. Gives {-1, -1} when there is no such file or it cannot be decoded.
     */
    public static int[] getImageSize(String path) {
        if (path == null || !new File(path).isFile()) {
            return new int[]{-1, -1};
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return new int[]{-1, -1};
        }
        if (isQuarterTurn(path)) {
            return new int[]{height, width};
        }
        return new int[]{width, height};
    }

    private static boolean isQuarterTurn(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_ROTATE_270
                    || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                    || orientation == ExifInterface.ORIENTATION_TRANSVERSE;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
