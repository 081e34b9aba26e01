/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Entry point of the utility library. {@link #init(Application)} remembers the application, which
 * the other utilities use as their context, and keeps track of the live activities so that
 * {@link ActivityUtils#getTopActivity()} can answer.
 */
public final class Utils {

    private static Application sApp;

    /** Live activities, oldest first; the last entry is the most recently created or resumed. */
    private static final List<WeakReference<Activity>> ACTIVITIES = new ArrayList<>();

    private static final Application.ActivityLifecycleCallbacks CALLBACKS =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    moveToTop(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    moveToTop(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    remove(activity);
                }
            };

    private Utils() {
    }

    /**
     * Remembers the application and starts tracking its activities. Calling it again with the same
     * application does nothing; a different application (a fresh process or test) replaces the
     * old one and forgets the activities tracked for it.
     */
    public static void init(Application app) {
        if (app == null) {
            throw new IllegalArgumentException("app == null");
        }
        synchronized (ACTIVITIES) {
            if (sApp == app) {
                return;
            }
            if (sApp != null) {
                sApp.unregisterActivityLifecycleCallbacks(CALLBACKS);
            }
            ACTIVITIES.clear();
            sApp = app;
            app.registerActivityLifecycleCallbacks(CALLBACKS);
        }
    }

    /**
     * The application given to {@link #init(Application)}. If init was never called, the current
     * process's application is looked up through the framework and registered.
     */
    static Application getApp() {
        Application app = sApp;
        if (app != null) {
            return app;
        }
        app = currentApplication();
        if (app == null) {
            throw new IllegalStateException("Utils.init(Application) has not been called");
        }
        init(app);
        return app;
    }

    private static Application currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object app = activityThread.getMethod("currentApplication").invoke(null);
            return app instanceof Application ? (Application) app : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The most recently created or resumed activity that is neither finishing nor destroyed. */
    static Activity getTopActivity() {
        synchronized (ACTIVITIES) {
            for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
                Activity activity = ACTIVITIES.get(i).get();
                if (activity == null) {
                    ACTIVITIES.remove(i);
                    continue;
                }
                if (activity.isFinishing()) {
                    continue;
                }
                if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                    continue;
                }
                return activity;
            }
            return null;
        }
    }

    private static void moveToTop(Activity activity) {
        synchronized (ACTIVITIES) {
            removeLocked(activity);
            ACTIVITIES.add(new WeakReference<>(activity));
        }
    }

    private static void remove(Activity activity) {
        synchronized (ACTIVITIES) {
            removeLocked(activity);
        }
    }

    private static void removeLocked(Activity activity) {
        Iterator<WeakReference<Activity>> it = ACTIVITIES.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }
}
