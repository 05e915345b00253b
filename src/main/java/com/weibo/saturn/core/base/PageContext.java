/*
 * Page-level context for activities and fragments. It adds the hosting activity, session request
 * params and cached stack statistics to ApolloContext and statistics hosting.
 */
package com.weibo.saturn.core.base;

import android.app.Activity;

import com.weibo.saturn.core.common.params.RequestParams;
import com.weibo.saturn.core.common.statistics.StatisticsHost;
import com.weibo.saturn.core.common.statistics.basic.StackStatisticsInfo;

/**
 * 一个页面的上下文信息
 */
public interface PageContext extends ApolloContext, StatisticsHost {
    Activity getHostActivity();

    RequestParams getSessionInfo();

    StackStatisticsInfo getStackStatistics();
}
