/*
 * Callback with a single no-argument method signalling that some operation has completed.
 */
package com.garvovex.tcmlive.project.inteface;

public interface OnCompleteListener {
    void onComplete();
}
