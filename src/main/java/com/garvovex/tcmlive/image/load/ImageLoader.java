package com.garvovex.tcmlive.image.load;

import android.widget.ImageView;

/**
 * What to load into which view, with the placeholder shown until it arrives.
 */
public class ImageLoader {

    private final int placeHolder;
    private final String url;
    private final ImageView imageView;

    private ImageLoader(Builder builder) {
        placeHolder = builder.placeHolder;
        url = builder.url;
        imageView = builder.imageView;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public String getUrl() {
        return url;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public static class Builder {
        private int placeHolder;
        private String url;
        private ImageView imageView;

        public Builder placeHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public Builder load(String url) {
            this.url = url;
            return this;
        }

        public Builder into(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(this);
        }
    }
}
