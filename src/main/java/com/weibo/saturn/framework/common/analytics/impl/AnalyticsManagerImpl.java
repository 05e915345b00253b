/*
 * Composite analytics manager that passes each log and flush call on to one manager per channel.
 * Only WEIBO is filled, with the upload package's implementation built from the same context.
 * getChannelManager therefore returns null for SENSOR_DATA and KYLIN_LOGS.
 */
package com.weibo.saturn.framework.common.analytics.impl;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.common.analytics.AnalyticsManager;
import com.weibo.saturn.framework.common.analytics.model.AnalyticsEvent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsManagerImpl implements AnalyticsManager {

    private Map<Channel, AnalyticsManager> managers;
    private ApolloContext context;

    public AnalyticsManagerImpl(ApolloContext context) {
        this.managers = new HashMap<>();
        this.context = context;
        initChannels();
    }

    private void initChannels(){
        com.weibo.saturn.framework.common.analytics.upload.AnalyticsManagerImpl weibo = new com.weibo.saturn.framework.common.analytics.upload.AnalyticsManagerImpl(context);
        managers.put(Channel.WEIBO, weibo);
    }


    @Override
    public AnalyticsManager getChannelManager(Channel channel) {
        return managers.get(channel);
    }

    @Override
    public void log(AnalyticsEvent event) {
        // Calls each registered manager in HashMap order, which need not match the enum order.
        for (AnalyticsManager manager : managers.values()) {
            manager.log(event);
        }
    }

    @Override
    public void flush(AnalyticsEvent event) {
        for (AnalyticsManager manager : managers.values()) {
            manager.flush(event);
        }
    }
}
