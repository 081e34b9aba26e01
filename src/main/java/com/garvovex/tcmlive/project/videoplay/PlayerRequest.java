/*
 * Sends the play screen's requests and passes each result to the RequestCallback. Most calls go
 * through request(), which adds the threading, ties the call to the activity's lifecycle and
 * unwraps the BaseResp. videoDetails must run before buyVideo, because it stores the video whose
 * type buyVideo sends. Follow and collect go through PublicRequestHelper, while leaveRoom fires
 * without lifecycle binding or feedback.
 */
package com.garvovex.tcmlive.project.videoplay;

import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.BaseResp;
import com.garvovex.tcmlive.net.model.PropBean;
import com.garvovex.tcmlive.net.model.SendPropBean;
import com.garvovex.tcmlive.net.model.VideoBuyBean;
import com.garvovex.tcmlive.net.model.VideoInfoBean;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.search.PublicRequestHelper;
import com.garvovex.tcmlive.project.user.model.QueryVideoBean;
import com.garvovex.tcmlive.project.user.model.UserInfoBean;
import com.garvovex.tcmlive.project.user.model.Video;
import com.garvovex.tcmlive.tools.RxUtils;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ws.common.utils.StringUtils;

import io.reactivex.Observable;

import java.util.List;

/**
 * Requests of the play screen. Results reach the RequestCallback (the controller) on the main
 * thread and are dropped once the activity is destroyed. The userId arguments name the signed-in
 * user, whom the server knows by the access token.
 */
public class PlayerRequest {

    /**
     * Supplies the lifecycle that request() binds to.
     */
    private final VideoPlayActivity mActivity;
    private final RequestCallback mCallback;
    /**
     * The video last loaded by videoDetails; buyVideo pays for it.
     */
    private Video mVideo;

    public PlayerRequest(VideoPlayActivity activity, RequestCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /**
     * Looks up the service on each call.
     */
    private UserService service() {
        return Api.getService(UserService.class);
    }

    /**
     * Schedulers first, then binding until DESTROY, then BaseRespFunc. The last step turns a
     * failed response into an error, which reaches the observer's onFailure.
     */
    private <T> Observable<T> request(Observable<BaseResp<T>> observable) {
        return observable.compose(RxUtils.<BaseResp<T>>rxSchedulerHelper())
                .compose(RxLifecycle.<BaseResp<T>, ActivityEvent>bindUntilEvent(mActivity.getRxLifecycle(), ActivityEvent.DESTROY))
                .flatMap(new BaseRespFunc<T>());
    }

    /**
     * Loads the video; a paid video the user has not bought (and did not make) then asks for its
     * price and reaches bought(...).
     */
    public void videoDetails(String userId, String videoId) {
        request(service().videoInfo(videoId))
                .subscribe(new DefaultObserver<VideoInfoBean>() {
                    @Override
                    public void onSuccess(VideoInfoBean videoInfo) {
                        // Stored before the callback, so a buy started from the callback already
                        // sees the video.
                        mVideo = videoInfo.getVideo();
                        mCallback.videoDetails(videoInfo);
                        // userId must not be null, since equals is called on it.
                        boolean isAuthor = userId.equals(videoInfo.getVideo_user().getUser_id());
                        // Example: pay true, is_buy false and not the author leads to a price
                        // query. If any of the three fails, nothing more is requested.
                        if (mVideo.isPay() && !videoInfo.isIs_buy() && !isAuthor) {
                            queryPrice(videoInfo);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Keeps DefaultObserver's own failure handling, then tells the controller.
                        super.onFailure(e);
                        mCallback.videoDetailsFail();
                    }
                });
    }

    private void queryPrice(VideoInfoBean videoInfo) {
        Video video = videoInfo.getVideo();
        // No onFailure override, so a failed price query gets only DefaultObserver's handling and
        // the controller hears nothing.
        request(service().queryVideo(video.getVideo_id()))
                .subscribe(new DefaultObserver<QueryVideoBean>() {
                    @Override
                    public void onSuccess(QueryVideoBean resp) {
                        String price = StringUtils.stripTrailingZeros(resp.getVideo_price());
                        // Hands on the author, the video and the price string.
                        mCallback.bought(videoInfo.getVideo_user(), video, price);
                    }
                });
    }

    /**
     * Pays for the video loaded last (type: live or recorded); a low balance reaches
     * insufficientBalance(true).
     */
    public void buyVideo(String userId, String videoId) {
        // Reads mVideo's type, so videoDetails must have succeeded earlier on this instance.
        request(service().buy(videoId, mVideo.getType()))
                .subscribe(new DefaultObserver<VideoBuyBean>() {
                    @Override
                    public void onSuccess(VideoBuyBean resp) {
                        // Only a low balance is reported; when the balance is enough, no callback
                        // is made.
                        if (!resp.isBalance_enough()) {
                            mCallback.insufficientBalance(true);
                        }
                    }
                });
    }

    /**
     * Sent while the screen closes, so it is not bound to the activity and stays silent.
     */
    public void leaveRoom(String userId, String videoId) {
        // Not sent through request(), so it runs even after the activity is destroyed.
        service().leaveRoom(videoId)
                .compose(RxUtils.<BaseResp<Object>>rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                });
    }

    public void follow(String userId, String authorId) {
        // true follows and false unfollows, and both share one callback type.
        PublicRequestHelper.followUser(authorId, true, new FollowCallback());
    }

    public void cancelFollow(String userId, String authorId) {
        PublicRequestHelper.followUser(authorId, false, new FollowCallback());
    }

    /**
     * Other screens hear of the change through PublicRequestHelper (bus 138).
     */
    private class FollowCallback implements Callback<Boolean> {
        @Override
        public void onSuccess(Boolean follow) {
            mCallback.follow(!follow);
        }

        /**
         * Failures are ignored, so the controller's follow state is left unchanged.
         */
        @Override
        public void onFailure(Throwable t) {
        }
    }

    public void collect(String userId, String videoId) {
        // true collects and false removes the collection, and both share CollectCallback.
        PublicRequestHelper.collect(videoId, true, new CollectCallback());
    }

    public void cancelCollect(String userId, String videoId) {
        PublicRequestHelper.collect(videoId, false, new CollectCallback());
    }

    private class CollectCallback implements Callback<Boolean> {
        @Override
        public void onSuccess(Boolean collect) {
            mCallback.collect(!collect);
        }

        /**
         * Failures are ignored here as well.
         */
        @Override
        public void onFailure(Throwable t) {
        }
    }

    public void getGift(String userId, String videoId) {
        // Loads the list of available gifts; videoId and userId are not sent.
        request(service().propList())
                .subscribe(new DefaultObserver<List<PropBean>>() {
                    @Override
                    public void onSuccess(List<PropBean> gifts) {
                        mCallback.giftList(gifts);
                    }
                });
    }

    /**
     * propBean is the chosen gift with the sender written on it; it is what the gift animation
     * shows. A low balance reaches insufficientBalance(false).
     */
    public void sendGift(String userId, String videoId, String propId, String authorId, String amount, PropBean propBean) {
        request(service().sendProp(videoId, propId, amount))
                .subscribe(new DefaultObserver<SendPropBean>() {
                    @Override
                    public void onSuccess(SendPropBean resp) {
                        // Returns before the gift is attached, so a low balance never reaches
                        // sendGift.
                        if (!resp.isBalance_enough()) {
                            mCallback.insufficientBalance(false);
                            return;
                        }
                        // The gift is attached to the response before it is handed on.
                        resp.setPropBean(propBean);
                        mCallback.sendGift(resp);
                    }
                });
    }

    public void userDetails(String userId, String authorId) {
        // Loads the author's profile by authorId; userId is not sent.
        request(service().userInfo(authorId))
                .subscribe(new DefaultObserver<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean userInfo) {
                        mCallback.userDetails(userInfo);
                    }
                });
    }

    /**
     * offsetSecond is the playback position for a recorded video, null for a live stream.
     */
    public void sendDanmaku(String userId, String videoId, String text, String offsetSecond) {
        // offsetSecond is passed through as given, null included.
        request(service().sendDanmaku(videoId, text, offsetSecond))
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // The controller only learns that the send succeeded, with no data
                        // attached.
                        mCallback.sendDanmaku();
                    }
                });
    }
}
