package com.garvovex.tcmlive.net.func;

import com.garvovex.tcmlive.net.exception.TCMLiveException;
import com.garvovex.tcmlive.net.model.BaseResp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Unwraps the envelope: a successful reply emits its data, any other reply fails with the
 * server's message.
 */
public class BaseRespFunc<T> implements Function<BaseResp<T>, ObservableSource<T>> {

    @SuppressWarnings("unchecked")
    @Override
    public ObservableSource<T> apply(BaseResp<T> resp) {
        // Any code other than 200 fails the stream with the server's msg, even when data is also
        // present.
        if (!resp.isSuccess()) {
            return Observable.error(new TCMLiveException(resp.getMsg()));
        }
        T data = resp.getData();
        // RxJava emits no null: a reply without data (the BaseResp<Object> endpoints) still
        // counts as one success.
        return Observable.just(data != null ? data : (T) new Object());
    }
}
