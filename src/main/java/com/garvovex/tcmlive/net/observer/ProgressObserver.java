/*
 * Adds a progress dialog to DefaultObserver. The dialog is shown when the subscription starts and
 * dismissed on the first item or on an error. The user can cancel it, which disposes the stream.
 */
package com.garvovex.tcmlive.net.observer;

import com.garvovex.tcmlive.net.dialog.ProgressCancelListener;
import com.garvovex.tcmlive.net.dialog.ProgressDialogHandler;
import com.ws.common.utils.ActivityUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public abstract class ProgressObserver<T> extends DefaultObserver<T> implements ProgressCancelListener {

    private final ProgressDialogHandler dialog;

    public ProgressObserver() {
        // The dialog is tied to whichever activity is on top when the observer is constructed, so
        // build the observer while the intended screen is in front.
        dialog = new ProgressDialogHandler(ActivityUtils.getTopActivity(), this, true);
    }

    // message 1: show the dialog
    private void showProgressDialog() {
        dialog.obtainMessage(1).sendToTarget();
    }

    // message 2: dismiss the dialog
    private void dismissProgressDialog() {
        dialog.obtainMessage(2).sendToTarget();
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        if (!d.isDisposed()) {
            showProgressDialog();
        }
        super.onSubscribe(d);
    }

    @Override
    public void onNext(@NonNull T t) {
        dismissProgressDialog();
        super.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        super.onError(e);
        e.printStackTrace();
    }

    /**
     * Runs when the dialog is cancelled. Disposing stops further callbacks, and a second cancel
     * finds the stream already disposed, so onCancel runs only once.
     */
    @Override
    public void onCancelProgress() {
        if (!disposable.isDisposed()) {
            disposable.dispose();
            onCancel();
        }
    }

    public void onCancel(){

    }
}
