/*
 * Sends every event to two analytics services, Umeng and Flurry, using the application context for
 * Umeng.
 */
package com.weibo.saturn.utils;

import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;
import com.weibo.saturn.framework.base.ApolloApplication;

import java.util.Map;

public class EventLogger {
    public static void logEvent(String eventId) {
        MobclickAgent.onEvent(ApolloApplication.getContext(), eventId);
        FlurryAgent.logEvent(eventId);
    }

    /**
     * The same parameter map goes to both services.
     */
    public static void logEventWithParams(String eventId, Map<String, String> params) {
        MobclickAgent.onEvent(ApolloApplication.getContext(), eventId, params);
        FlurryAgent.logEvent(eventId, params);
    }
}
