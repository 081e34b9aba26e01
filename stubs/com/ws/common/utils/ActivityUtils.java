/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.utils;

import android.app.Activity;

/** Activity look-ups backed by the lifecycle tracking that {@link Utils#init} sets up. */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * The most recently created or resumed activity that is still alive and not finishing, or
     * null when there is none.
     */
    public static Activity getTopActivity() {
        return Utils.getTopActivity();
    }
}
