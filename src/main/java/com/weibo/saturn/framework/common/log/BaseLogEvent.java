/*
 * Holds an event's params and extras in two Bundles created at construction; the getters hand out
 * these live Bundles, so callers that write to them change the event.
 */
package com.weibo.saturn.framework.common.log;

import android.os.Bundle;

public abstract class BaseLogEvent implements LogEvent {
	private Bundle params;
	private Bundle extras;

	public BaseLogEvent() {
		params = new Bundle();
		extras = new Bundle();
	}

	/**
	 * Writing an existing key replaces its value.
	 */
	public void putParam(String key, String value) {
		params.putString(key, value);
	}

	public void putAllParams(Bundle bundle) {
		params.putAll(bundle);
	}
	
	public void putAllExtras(Bundle bundle) {
		extras.putAll(bundle);
	}

	@Override
	public Bundle getParams() {
		return params;
	}
	
	@Override
	public Bundle getExtras() {
		return extras;
	}

}
