/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), an on-device picker/camera/cropper
 * not served by any Maven registry (JitPack only): only the members this app calls.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The picker screen, without a screen: there is no album grid, camera preview or crop frame to
 * show here, so it does the pick at once and returns. The album gives the newest picture on the
 * device (a device without pictures gives what the camera takes); the camera, having no lens,
 * takes a plain picture stamped with the time it was taken. The picture is then cropped
 * (centred, to the aspect ratio) and compressed as the options ask, and handed back as one
 * LocalMedia. Register it in the manifest.
 */
public class PictureSelectorActivity extends Activity {

    private static final int CAMERA_WIDTH = 960;
    private static final int CAMERA_HEIGHT = 1280;
    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int DECODE_MAX_SIDE = 2048;

    private static int sCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PictureSelectionModel.Options options =
                (PictureSelectionModel.Options) getIntent().getSerializableExtra(PictureConfig.EXTRA_CONFIG);
        try {
            File picture = options.camera ? shoot() : newestPicture(options.gif);
            if (picture == null) {
                picture = shoot();
            }
            if (options.enableCrop && options.aspectX > 0 && options.aspectY > 0) {
                picture = crop(picture, options.aspectX, options.aspectY);
            }
            String compressPath = null;
            if (options.compress) {
                compressPath = compress(picture, options.minimumCompressSize).getAbsolutePath();
            }
            // Always one item, even in MULTIPLE mode, unlike the library, which returns as many
            // pictures as the user picks.
            ArrayList<LocalMedia> result = new ArrayList<>();
            result.add(new LocalMedia(compressPath));
            setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private File newFile(String prefix, String suffix) {
        return new File(PictureFileUtils.getCacheDir(this),
                prefix + "_" + System.currentTimeMillis() + "_" + (sCount++) + suffix);
    }

    /** The camera's picture: a plain frame with the time it was taken written on it. */
    private File shoot() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(CAMERA_WIDTH, CAMERA_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0x78, 0x90, 0x9C));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(48);
        paint.setTextAlign(Paint.Align.CENTER);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        canvas.drawText(time, CAMERA_WIDTH / 2f, CAMERA_HEIGHT / 2f, paint);
        File file = newFile("camera", ".jpg");
        save(bitmap, file, 90);
        bitmap.recycle();
        return file;
    }

    /** A copy of the newest picture in the device's media store, or null when it has none. */
    private File newestPicture(boolean gif) throws IOException {
        Uri store = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor;
        try {
            cursor = getContentResolver().query(store, projection, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (RuntimeException e) {
            // no media store, or no permission to read it
            return null;
        }
        if (cursor == null) return null;
        try {
            while (cursor.moveToNext()) {
                String mime = cursor.getString(1);
                if (!gif && "image/gif".equals(mime)) continue;
                Uri uri = ContentUris.withAppendedId(store, cursor.getLong(0));
                String suffix = mime != null && mime.startsWith("image/") ? "." + mime.substring(6) : ".jpg";
                File file = newFile("album", suffix);
                InputStream in = getContentResolver().openInputStream(uri);
                if (in == null) continue;
                try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = input.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                return file;
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /** The largest centred part of the picture with the aspect ratio x:y. */
    private File crop(File source, int x, int y) throws IOException {
        Bitmap bitmap = decode(source, DECODE_MAX_SIDE);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = (int) ((long) width * y / x);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * x / y);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
        File file = newFile("crop", ".jpg");
        save(cropped, file, 95);
        cropped.recycle();
        bitmap.recycle();
        return file;
    }

    /**
     * Pictures up to minimumKb are kept as they are; larger ones are scaled down so their longer
     * side is at most 1280 px and saved again as JPEG.
     */
    private File compress(File source, int minimumKb) throws IOException {
        if (source.length() <= minimumKb * 1024L) {
            return source;
        }
        Bitmap bitmap = decode(source, COMPRESS_MAX_SIDE);
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > COMPRESS_MAX_SIDE) {
            float scale = (float) COMPRESS_MAX_SIDE / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File file = newFile("compress", ".jpg");
        save(bitmap, file, 80);
        bitmap.recycle();
        return file;
    }

    /** Decodes the file, halving its size until the longer side is at most twice maxSide. */
    private static Bitmap decode(File file, int maxSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int sample = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        while (longer / sample > maxSide * 2) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + file);
        }
        return bitmap;
    }

    private static void save(Bitmap bitmap, File file, int quality) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("can't write " + file);
            }
        }
    }
}
