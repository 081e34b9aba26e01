package com.garvovex.tcmlive.net.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页广告
 */
public class AdvertBean {

    /**
     * Starts as an empty list, and getImgs() never returns null, so callers can iterate without a
     * check.
     */
    private List<ImgsBean> imgs = new ArrayList<>();

    public List<ImgsBean> getImgs() {
        // Replaces a null field with an empty list, so the promise above holds.
        if (imgs == null) {
            imgs = new ArrayList<>();
        }
        return imgs;
    }

    public static class ImgsBean {

        private String img_url;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }
}
