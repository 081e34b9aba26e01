/*
 * Callback run when the user cancels a progress dialog built by ProgressDialogHandler.
 */
package com.garvovex.tcmlive.net.dialog;

public interface ProgressCancelListener {
    void onCancelProgress();
}
