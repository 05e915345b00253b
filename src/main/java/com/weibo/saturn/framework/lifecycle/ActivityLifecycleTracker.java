/*
 * Tracks app-wide switches between foreground and background by counting started activities. init
 * registers LifecycleCallbacks on the Application. The first start after the count was zero
 * dispatches onForeground, and the stop that brings the count back to zero dispatches
 * onBackground. Each event goes to every non-null listener in the order they were added.
 */
package com.weibo.saturn.framework.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录所有activity生命周期，并分发前后台切换事件
 */

public class ActivityLifecycleTracker {

    private static ActivityLifecycleTracker instance;
    private Context appContext;
    /**
     * Public, and null until init runs.
     */
    public LifecycleCallbacks callbacks;
    private List<ForegroundListener> listeners = new ArrayList<>();

    private ActivityLifecycleTracker() {

    }

    public static ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleTracker();
        }

        return instance;
    }

    public void init(Application app) {
        appContext = app.getApplicationContext();
        callbacks = new LifecycleCallbacks();
        app.registerActivityLifecycleCallbacks(callbacks);
    }

    public void addListener(ForegroundListener listener) {
        // A listener added twice is called twice for each event.
        listeners.add(listener);
    }

    private void dispatchForeground(Activity a) {
        for (ForegroundListener l : listeners) {
            if (l != null) {
                l.onForeground(a);
            }
        }
    }

    private void dispatchBackground(Activity a) {

        for (ForegroundListener l : listeners) {
            if (l != null) {
                l.onBackground(a);
            }
        }
    }

    public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Activities between onStart and onStop. Going from A to B starts B, making the count 2,
         * before stopping A, making it 1, so no background event fires.
         */
        private int startedCount = 0;
        private int createdCount = 0;
        /**
         * Stops foreground from being dispatched again while further activities start.
         */
        private boolean inForeground;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            createdCount++;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            // Only the start that follows a background switch, or the very first start, dispatches
            // foreground, passing the activity being started.
            if (!inForeground) {
                inForeground = true;
                dispatchForeground(activity);
            }

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Background is dispatched once for each drop to zero, passing the last activity to
            // stop.
            if (startedCount == 0) {
                inForeground = false;
                dispatchBackground(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            createdCount--;
        }
    }

}
