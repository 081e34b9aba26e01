/*
 * Keeps at most one progress dialog, built or torn down inside handleMessage, so callers on any
 * thread post a message instead of touching the view. A show while a dialog is up does nothing,
 * and a dismiss with none up does nothing, so repeated messages are harmless.
 */
package com.garvovex.tcmlive.net.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A progress dialog driven by messages: 1 shows it, 2 dismisses it. Cancelling the dialog tells
 * the listener, which drops the request.
 */
public class ProgressDialogHandler extends Handler {

    private static final int SHOW_PROGRESS_DIALOG = 1;
    private static final int DISMISS_PROGRESS_DIALOG = 2;

    private ProgressDialog mDialog;
    private final Context mContext;
    private final ProgressCancelListener mListener;
    private final boolean mCancelable;

    public ProgressDialogHandler(Context context, ProgressCancelListener listener, boolean cancelable) {
        // Bound to the main looper, so handleMessage and every dialog call in it run on the UI
        // thread, whichever thread sends the message.
        super(Looper.getMainLooper());
        mContext = context;
        mListener = listener;
        mCancelable = cancelable;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                if (mDialog == null && mContext != null) {
                    mDialog = new ProgressDialog(mContext);
                    mDialog.setMessage("加载中...");
                    mDialog.setCancelable(mCancelable);
                    // Touches outside never cancel the dialog; the back key can, and only when
                    // mCancelable is true.
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setOnCancelListener(dialog -> mListener.onCancelProgress());
                    mDialog.show();
                }
                break;
            case DISMISS_PROGRESS_DIALOG:
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                break;
        }
    }
}
