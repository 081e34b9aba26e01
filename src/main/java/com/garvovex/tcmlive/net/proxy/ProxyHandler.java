/*
 * Routes each call on a wrapped TCMApiService through a dynamic proxy. The reflective call runs
 * inside an Observable so it can be re-run. When the call fails with TokenInvalidException, a new
 * access token is fetched and saved to the local user record and the JPush alias. The token is
 * then written into any Map argument that already holds "access_token", and retryWhen
 * resubscribes, repeating the call with the same argument array. Any other error passes through
 * unchanged.
 */
package com.garvovex.tcmlive.net.proxy;

import cn.jpush.android.api.JPushInterface;

import com.garvovex.tcmlive.TCMLiveApp;
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMApiService;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.exception.TokenInvalidException;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.User;
import com.ws.common.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 代理持有类
 */
public class ProxyHandler implements InvocationHandler {

    /**
     * Only Map arguments that already contain this key get the refreshed token; maps without it
     * are left alone.
     */
    private static final String TOKEN = "access_token";
    private static final String SIGN = "signature";
    private Object mProxyObject;
    private Object[] args;


    public ProxyHandler(TCMApiService proxyObject) {
        mProxyObject = proxyObject;
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {

        this.args = args;

        // Starting from just("") puts the real call inside flatMap, so every resubscription by
        // retryWhen invokes the wrapped method again with the args array that updateToken may have
        // changed in place.
        return Observable.just("").flatMap(new Function<Object, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(@NonNull Object o) throws Exception {

                if (args != null) {
                    for (Object arg : args) {
                        LogUtils.e(arg.toString());
                    }
                }

                // The cast requires every wrapped TCMApiService method to return an Observable.
                return (Observable<?>) method.invoke(mProxyObject, args);
            }
        }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(@NonNull Observable<Throwable> observable) throws Exception {

                // Each upstream error is mapped here: an item emitted by the returned source makes
                // retryWhen resubscribe, while an error source ends the chain with that error.
                return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(@NonNull Throwable throwable) throws Exception {

                        LogUtils.e("------------更新token------------");

                        if (throwable instanceof TokenInvalidException) {
                            // doOnNext patches the arguments with the new token before the emitted
                            // item triggers the retry, so the repeated call carries it.
                            return refreshToken().doOnNext(new Consumer<Object>() {
                                @Override
                                public void accept(@NonNull Object user) throws Exception {
                                    updateToken(args, ((User) user).getAccess_token());
                                }
                            });
                        }
                        return Observable.error(throwable);
                    }
                });
            }
        });

    }

    /**
     * 刷新口令
     */
    private Observable<?> refreshToken() {
        synchronized (ProxyHandler.class) {
            // The refresh request is keyed by the stored user's id, and BaseRespFunc unwraps the
            // response into a User.
            User userBean = UserDBManager.getInstance().getUser();
            Map<String, Object> params = HttpParams.resetAccessToken(userBean.getUser_id());
            return TCMLiveApiProvider.getInstance().resetAccessToken(params)
                    .flatMap(new BaseRespFunc<User>())
                    .map(new Function<User, User>() {
                        @Override
                        public User apply(User userBean) throws Exception {
                            // Saving inside map stores the new token before invoke's doOnNext
                            // patches the call arguments.
                            saveAccessToken(userBean);
                            return userBean;
                        }
                    });
        }
    }

    @SuppressWarnings("unchecked")
    private void updateToken(Object[] args, String token) {
        // Calls without arguments are retried as they are.
        if (args == null) {
            return;
        }
        for (Object arg : args) {
            // Values are replaced inside the caller's own map objects, so the same maps are sent
            // again on retry.
            if (arg instanceof Map && ((Map<?, ?>) arg).containsKey(TOKEN)) {
                ((Map<String, Object>) arg).put(TOKEN, token);
            }
        }
    }

    private void saveAccessToken(User userBean) {
        if (userBean != null) {
            User oldUser = UserDBManager.getInstance().getUser();
            // Only the token is copied onto the stored user; other fields of the reset response
            // are not kept.
            oldUser.setAccess_token(userBean.getAccess_token());
            UserDBManager.getInstance().update(oldUser);

            // 更新 JPush
            JPushInterface.setAlias(TCMLiveApp.getContext(), 0, userBean.getAccess_token());
        }
    }
}
