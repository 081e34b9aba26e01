package com.garvovex.tcmlive.project.videoplay;

import com.garvovex.tcmlive.net.model.PropBean;
import com.garvovex.tcmlive.net.model.SendPropBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.model.VideoInfoBean;
import com.garvovex.tcmlive.project.user.model.UserInfoBean;
import com.garvovex.tcmlive.project.user.model.Video;

import java.util.List;

/**
 * Results of the PlayerRequest calls, on the main thread.
 */
public interface RequestCallback {

    /**
     * Comes before bought(...) for the same video.
     */
    void videoDetails(VideoInfoBean videoInfo);

    /**
     * Comes after DefaultObserver's own failure handling.
     */
    void videoDetailsFail();

    /**
     * The video must be paid for before watching: author, video and price for the buy dialog.
     */
    void bought(User author, Video video, String price);

    /**
     * isCancel true: the author is not followed now.
     */
    void follow(boolean isCancel);

    /**
     * isCancel true: the video is not collected now.
     */
    void collect(boolean isCancel);

    void sendDanmaku();

    void upvoteDanmaku();

    /**
     * The gift was sent; its prop carries the sender and the amount.
     */
    void sendGift(SendPropBean sendPropBean);

    /**
     * finish true when the balance was too low to buy the video itself.
     */
    void insufficientBalance(boolean finish);

    /**
     * The gifts from propList, for the gift panel.
     */
    void giftList(List<PropBean> gifts);

    void userDetails(UserInfoBean userInfo);
}
