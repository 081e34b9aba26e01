/*
 * A feed entry that extends Video with advert fields (url, title, jump and show types) and a
 * lastView marker. param_type decides, through getItemType, whether the adapter shows the entry as
 * a video or as an advert.
 */
package com.garvovex.tcmlive.project.main.model;

import com.garvovex.tcmlive.project.user.model.Video;

public class RecommendBean extends Video {

    public static final int ITEM_VIDEO = 1;
    public static final int ITEM_ADVERT = 2;

    /**
     * -1 means unset; getItemType still treats such an entry as a video.
     */
    private int param_type = -1;
    private String url;
    private String title;
    private String jump_type;
    private String show_type;
    /**
     * RecommendFragment sets this on the entry that was at the top before a pull-to-refresh put
     * newer entries in front of it.
     */
    private boolean lastView;

    public int getParam_type() {
        return param_type;
    }

    public void setParam_type(int param_type) {
        this.param_type = param_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public boolean isLastView() {
        return lastView;
    }

    public void setLastView(boolean lastView) {
        this.lastView = lastView;
    }

    /**
     * Compares against the literal 1, which equals ITEM_VIDEO. Unlike getItemType, an unset
     * param_type of -1 gives false here.
     */
    public boolean isVideo() {
        return this.param_type == 1;
    }

    @Override
    public int getItemType() {
        int type;
        switch (param_type) {
            // default shares the ITEM_VIDEO branch, so any value except 2 maps to video: -1, 0 or
            // 3 each return 1, and only 2 returns ITEM_ADVERT.
            default:
            case ITEM_VIDEO:
                type = ITEM_VIDEO;
                break;
            case ITEM_ADVERT:
                type = ITEM_ADVERT;
                break;
        }
        return type;
    }
}
