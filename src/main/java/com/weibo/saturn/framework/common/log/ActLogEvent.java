/*
 * Log event reported under the action name "actlog", built either from an act code or from a JSON
 * object whose "ext" member becomes the extras.
 */
package com.weibo.saturn.framework.common.log;

import android.os.Bundle;

import com.weibo.saturn.core.util.JsonBundles;
import com.weibo.saturn.core.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ActLogEvent extends BaseLogEvent {

	public ActLogEvent() {
	}

	public ActLogEvent(String actCode) {
		putParam("act_code", actCode);
	}

	public ActLogEvent(JSONObject json) {
		fillFromJson(json);
	}
	
	@Override
	public Bundle getParams() {
		// super returns the stored Bundle itself, so the "act" tag is written into the event's own
		// params on every call.
		Bundle params = super.getParams();
		addActTag(params);
		return params;
	}

	private void addActTag(Bundle params) {
		params.putString("act", "actlog");
	}
	
	private void fillFromJson(JSONObject json) {
		try {
			Bundle params = JsonBundles.fromJson(json);
			putAllParams(params);

			JSONObject extrasJson = json.optJSONObject("ext");
			if (extrasJson != null) {
				params.remove("ext");
				Bundle extras = JsonBundles.fromJson(extrasJson);
				putAllExtras(extras);
			}
		} catch (JSONException e) {
			// A JSONException is only logged, leaving whatever params were already copied in
			// place.
			Logger.logException(e);
		}
	}

	@Override
	public int getActionType() {
		// Bundle.getInt gives 0 when "act_type" is missing or not an int; AnalyticsLogger sends
		// only type 1 to flush.
		return getParams().getInt("act_type");
	}

	@Override
	public String getActionName() {
		return "actlog";
	}
}
