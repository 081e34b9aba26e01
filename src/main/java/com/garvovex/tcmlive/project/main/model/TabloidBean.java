/*
 * Holds one quick-news entry as plain fields parsed from server data. Its numeric type also serves
 * as the multi-item view type, so an adapter built on BaseQuickAdapter's multi-item support picks
 * a row layout for each entry from that single value.
 */
package com.garvovex.tcmlive.project.main.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 图文快报
 */
public class TabloidBean implements MultiItemEntity {

    private String tabloid_id;
    /**
     * The same number is returned by getItemType, so changing it here also changes which row
     * layout the entry gets.
     */
    private int type;           // 1 图文, 2 语音, 3 图片, 4 文字 (TabloidAdapter.ITEM_*)
    private String title;
    private String author;
    private String content;
    private String url;
    private String img_url;
    /**
     * Image size, voice length and the id have getters but no setters here, so only the code that
     * builds the object fills them.
     */
    private int img_width;
    private int img_len;
    private int voice_len;
    private int create_time;

    public String getTabloid_id() {
        return tabloid_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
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

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getImg_width() {
        return img_width;
    }

    public int getImg_len() {
        return img_len;
    }

    public int getVoice_len() {
        return voice_len;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    @Override
    public int getItemType() {
        // Returns the entry type unchanged, so any value outside the adapter's registered types
        // has no layout of its own.
        return type;
    }
}
