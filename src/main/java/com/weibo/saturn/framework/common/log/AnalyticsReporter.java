/*
 * Forwards an event code, optionally with string parameters, to MobclickAgent using the
 * application context.
 */
package com.weibo.saturn.framework.common.log;

import com.umeng.analytics.MobclickAgent;
import com.weibo.saturn.framework.base.ApolloApplication;

import java.util.Map;

public class AnalyticsReporter {
	public static void onEvent(String actCode) {
		try {
			// Any exception is caught and dropped, so a failed report never reaches the caller.
			MobclickAgent.onEvent(ApolloApplication.getContext(), actCode);
		} catch (Exception e) {
		}
	}
	
	public static void onEvent(String actCode, Map<String, String> params) {
		try {
			MobclickAgent.onEvent(ApolloApplication.getContext(), actCode, params);
		} catch (Exception e) {
		}
	}
}
