package com.garvovex.tcmlive.tools;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    /**
     * Requests run on the io scheduler and their results arrive on the main thread.
     */
    public static <T> ObservableTransformer<T, T> rxSchedulerHelper() {
        // Use with compose(); everything downstream of it runs on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
