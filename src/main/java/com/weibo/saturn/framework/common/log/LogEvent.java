/*
 * Contract AnalyticsLogger reads: action name and type plus the params and extras Bundles.
 */
package com.weibo.saturn.framework.common.log;

import android.os.Bundle;

public interface LogEvent {
	
	int getActionType();

	String getActionName();

	Bundle getParams();

	Bundle getExtras();
}
