/*
 * Base RxJava observer that sends each emitted item to onSuccess and each error to onFailure,
 * where common network and parsing failures become short toasts. Subclasses supply onSuccess and
 * may override onFailure. The subscription handle is kept for them to use.
 */
package com.garvovex.tcmlive.net.observer;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.net.exception.TCMLiveException;
import com.ws.common.utils.LogUtils;
import com.ws.common.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public abstract class DefaultObserver<T> implements Observer<T>, Callback<T> {

    /**
     * Set in onSubscribe; subclasses use it to cancel the stream.
     */
    protected Disposable disposable;

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(@NonNull T t) {
        onSuccess(t);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {

    }

    /**
     * Connection and host lookup failures, timeouts and HTTP errors get fixed messages, and a
     * TCMLiveException shows its own message. JSON errors are only logged, and any other type
     * shows nothing. Every error's stack trace is printed.
     */
    @Override
    public void onFailure(Throwable e) {
        if (e instanceof ConnectException
                || e instanceof UnknownHostException) {
            ToastUtils.showShort("请检查当前的网络环境！");
        } else if (e instanceof SocketTimeoutException) {
            ToastUtils.showShort("网络连接超时,请稍候重试!");
        } else if (e instanceof HttpException) {
            ToastUtils.showShort("服务器繁忙,请稍候再试!");
        } else if (e instanceof MalformedJsonException || e instanceof JsonSyntaxException) {
            LogUtils.e("json解析异常---->>>" + e.getMessage());
        } else if (e instanceof TCMLiveException) {
            ToastUtils.showShort(e.getMessage());
        }
        e.printStackTrace();
    }
}
