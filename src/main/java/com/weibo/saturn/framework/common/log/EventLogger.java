/*
 * Shortcut that wraps an act code, plus optional params and extras, in an ActLogEvent and reports
 * it through AnalyticsLogger.
 */
package com.weibo.saturn.framework.common.log;

import android.os.Bundle;

import com.weibo.saturn.core.common.statistics.StatisticsHost;

public class EventLogger {
	public static void logEvent(String actCode, StatisticsHost host) {
		logEvent(actCode, null, null, host);
	}

	public static void logEvent(String actCode, Bundle params, Bundle extras, StatisticsHost host) {
		ActLogEvent event = new ActLogEvent(actCode);
		// Params are merged after the code, so a caller's "act_code" entry replaces it.
		if (params != null) 
			event.putAllParams(params);
		if (extras != null)
			event.putAllExtras(extras);
		AnalyticsLogger.report(event, host);
	}
}
