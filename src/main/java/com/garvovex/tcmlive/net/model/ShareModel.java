/*
 * Share payload: a title, text, link and an image given either as an address or as a Bitmap, all
 * settable after construction.
 */
package com.garvovex.tcmlive.net.model;

import android.graphics.Bitmap;

/**
 * 分享内容
 */
public class ShareModel {

    private String title;
    private String content;
    private String url;
    /**
     * imageUrl and imageBitmap are independent, and nothing here checks that either one is set.
     */
    private String imageUrl;
    private Bitmap imageBitmap;

    public ShareModel() {
    }

    /**
     * Sets all five fields at once; pass null for the image form that is not used.
     */
    public ShareModel(String title, String content, String url, String imageUrl, Bitmap imageBitmap) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
        this.imageBitmap = imageBitmap;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }
}
