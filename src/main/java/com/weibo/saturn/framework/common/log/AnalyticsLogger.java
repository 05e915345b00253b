/*
 * Sends a LogEvent to the WEIBO channel of the app's AnalyticsManager. The event's params and
 * extras are merged with the host stack's statistics info, wrapped in an AnalyticsEvent, and
 * passed to flush or log depending on the action type.
 */
package com.weibo.saturn.framework.common.log;

import android.os.Bundle;

import com.weibo.saturn.core.common.statistics.StatisticsHost;
import com.weibo.saturn.core.common.statistics.basic.StackStatisticsInfo;
import com.weibo.saturn.core.util.JsonBundles;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.analytics.AnalyticsManager;
import com.weibo.saturn.framework.common.analytics.model.AnalyticsEvent;

import java.util.Map;

public class AnalyticsLogger {
	public static void report(LogEvent event, StatisticsHost host) {
		report(event, false, host);
	}

	public static void report(LogEvent event, boolean takePicssdk, StatisticsHost host) {
		String actionName = event.getActionName();
		Bundle params = event.getParams();
		Bundle extras = event.getExtras();

		reportEvent(actionName, event.getActionType(), params, 
				extras, takePicssdk, host);
	}
	
	public static void reportEvent(String actionName, int actionType, Bundle params, Bundle extras,
	            boolean takePicssdk, StatisticsHost host) {
		// Stack info goes in first and the event params after, so on a duplicate key the event's
		// value wins.
		Bundle records = new Bundle();
		fillStatistics(host, records, extras);
		if (params != null)
			records.putAll(params);

		AnalyticsManager analyticsManager = ApolloApplication.getSysCore()
				.getAppService(AnalyticsManager.class)
				.getChannelManager(AnalyticsManager.Channel.WEIBO);

        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setName(actionName);
        analyticsEvent.readParams(records);
        // Extras may already hold the stack extras added by fillStatistics, and for a BaseLogEvent
        // this is the event's own Bundle, so those entries stay on the event.
        analyticsEvent.readAttributes(extras);
        // Type 1 goes to flush; 0 or any other value goes to log.
        if (1 == actionType)
        	analyticsManager.flush(analyticsEvent);
        else 
        	analyticsManager.log(analyticsEvent);
	}
	
	/**
	 *  添加所属stack的StackStatisticsInfo信息至log字段.
	 * @param host 可以为null
	 * @param params 要增加的参数
	 * @param extras 要增加的额外属性
	 */
	private static void fillStatistics(StatisticsHost host, Bundle params, Bundle extras) {
		// With no host, no stack info or null maps, the records and extras are left unchanged.
		if (host != null) {
			StackStatisticsInfo statisticsInfo = host.getStackStatisticsInfo();
			if (statisticsInfo != null) {
				Map<String, String> infoMaps = statisticsInfo.getInfo();
				if (infoMaps != null) {
					Bundle infoBunds = JsonBundles.fromMap(infoMaps);
					if (params != null)
						params.putAll(infoBunds);
				}

				Map<String, String> extraMaps = statisticsInfo.getExtras();
				if (extraMaps != null) {
					Bundle extraBunds = JsonBundles.fromMap(extraMaps);
					if (extras != null)
						extras.putAll(extraBunds);
				}
			}
		}
	}
}
