package com.garvovex.tcmlive.net.download;

/**
 * Download progress: onProgress on the download thread, onFinish on the main thread once the
 * file is complete, or onFailure on the main thread when the download fails.
 */
public abstract class ProgressListener {

    public abstract void onProgress(long current, long total, boolean done);

    public void onFinish() {
    }

    public void onFailure() {
    }
}
