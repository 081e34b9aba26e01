package com.garvovex.tcmlive.image.load;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images with Glide.
 */
public class ImageLoaderUtils implements BaseImageLoaderStrategy {

    private static final ImageLoaderUtils INSTANCE = new ImageLoaderUtils();

    public static ImageLoaderUtils getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageLoader config) {
        Glide.with(context).load(config.getUrl())
                .apply(new RequestOptions().placeholder(config.getPlaceHolder()))
                .into(config.getImageView());
    }

    /**
     * 头像, cropped to a circle.
     */
    public void loadAvatar(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
