/*
 * Watches activity lifecycle to detect when the app leaves and re-enters the foreground, and posts
 * an AppForegroundEvent on the EventBus when the gap between the two is longer than
 * sessionTimeoutMs. register installs one callback object that counts started activities; when the
 * count falls to zero the current time is saved in ConfigPreferences, and the next activity start
 * compares the time then against it.
 */
package com.weibo.saturn.framework.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.util.ConfigPreferences;

/**
 * 应用前台切换监听器. 监听应用前台和后台切换. 如果从后台切换到前台, 超出sessionTimeoutMs,
 * 会发送AppForegroundEvent事件.
 */
public class ForegroundMonitor {
    private boolean isForeground = true;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    // 从后台切换到前台, 超出这个时间,会发送AppForegroundEvent.
    public static int sessionTimeoutMs = 216 * 1000 * 1000;

    /**
     * Saves wall-clock time so the gap can be measured on the next foreground switch.
     */
    private void onAppBackgrounded(Activity activity) {
        isForeground = false;
        long lastTime = System.currentTimeMillis();
        ConfigPreferences.put(ApolloApplication.getContext(), "LAST_TIME", lastTime);
    }

    private void onAppForegrounded(Activity activity) {
        isForeground = true;
        long nowTime = System.currentTimeMillis();
        // With no stored time the default 0 makes the gap the whole current time, so the event is
        // posted.
        long lastTime = (Long)ConfigPreferences.get(ApolloApplication.getContext(), "LAST_TIME", (long)0);
        nowTime = nowTime - lastTime;
        if (nowTime > sessionTimeoutMs) {
            EventBus.getInstance().post(new AppForegroundEvent());
        }
    }

    public void register(Application application) {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                // Adds each activity on creation and removes it on destruction.
                ActivityTracker tracker = new ActivityTracker();
                // The count of started activities; foreground starts true, so the very first
                // activity start does not count as a return.
                private int startedCount = 0;
                private boolean foreground = true;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    tracker.add(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Starting an activity => app is foreground
                    startedCount++;
                    if (!foreground) {
                        foreground = true;
                        onAppForegrounded(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    startedCount--;
                    // Only the drop from one started activity to none marks the app as
                    // backgrounded; stopping one of several does not.
                    if (startedCount == 0) {
                        foreground = false;
                        onAppBackgrounded(activity);
                    }

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    tracker.remove(activity);
                }

				@Override
				public void onActivityPaused(Activity activity) {
					
				}

				@Override
				public void onActivityResumed(Activity activity) {
					
				}
            };
        }

        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
