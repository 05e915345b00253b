/*
 * Contract for sending analytics events, either to every channel at once or, through
 * getChannelManager, to one channel.
 */
package com.weibo.saturn.framework.common.analytics;

import com.weibo.saturn.framework.common.analytics.model.AnalyticsEvent;

public interface AnalyticsManager {
    enum Channel {
        WEIBO,
        SENSOR_DATA,
        KYLIN_LOGS
    }

    AnalyticsManager getChannelManager(Channel channel);

    void log(AnalyticsEvent event);

    void flush(AnalyticsEvent event);
}
