/*
 * Sends follow/unfollow and collect/uncollect requests through UserService and reports the result.
 * Each method uses a POST call for the positive action and a PUT call for the reverse. It applies
 * RxUtils' scheduler helper, unwraps the BaseResp through BaseRespFunc and delivers to a
 * DefaultObserver that forwards to the optional Callback. Only a successful follow change is also
 * broadcast on RxBus, under code 138.
 */
package com.garvovex.tcmlive.project.search;

import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.BaseResp;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.user.model.FollowBean;
import com.garvovex.tcmlive.tools.RxUtils;

import gorden.rxbus2.RxBus;

import io.reactivex.Observable;

/**
 * <p>描述： 公共接口实现<p/>
 * 用户关注与取消
 * 视频收藏与取消
 */
public class PublicRequestHelper {

    /**
     * follow true calls postFollow and false calls putFollow; callback may be null, and on success
     * it receives the follow flag, not the response body.
     */
    public static void followUser(final String targetUserId, final boolean follow, final Callback callback) {
        Observable<BaseResp<Object>> subscribe;
        if (follow) {
            subscribe = Api.getService(UserService.class).postFollow(targetUserId);
        } else {
            subscribe = Api.getService(UserService.class).putFollow(targetUserId);
        }

        subscribe.compose(RxUtils.<BaseResp<Object>>rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // The bean carries the new follow state and the target id to subscribers
                        // of code 138; it is sent before the callback runs.
                        FollowBean bean = new FollowBean(follow, targetUserId);
                        bean.follow = follow;
                        bean.userId = targetUserId;
                        RxBus.get().send(138, bean);

                        if (callback != null) {
                            callback.onSuccess(follow);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // DefaultObserver's own failure handling runs first, then the callback is
                        // told.
                        super.onFailure(e);

                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                });

    }

    /**
     * Same flow as followUser with postCollect/putCollect, but no bus event is sent, so only the
     * caller learns of the change.
     */
    public static void collect(String videoId, final boolean collect, final Callback callback) {
        Observable<BaseResp<Object>> subscribe;
        if (collect) {
            subscribe = Api.getService(UserService.class).postCollect(videoId);
        } else {
            subscribe = Api.getService(UserService.class).putCollect(videoId);
        }

        subscribe.compose(RxUtils.<BaseResp<Object>>rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        if (callback != null) {
                            callback.onSuccess(collect);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                });
    }
}
