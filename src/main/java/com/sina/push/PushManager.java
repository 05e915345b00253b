/*
 * Client entry point: one instance per process keeps the first Context it was given. init stores
 * the app key and channel, then forwards the raw config to the push service as command 500. The
 * other methods read or write values held by PreferenceUtil. Command Intents build their action
 * name from the app key, so they only reach the right target after init has stored it.
 */
package com.sina.push;

import android.content.Context;
import android.content.Intent;

import com.sina.push.datacenter.PushConfig;
import com.sina.push.util.GreySwitchUtil;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushUtils;

import java.net.Socket;

public class PushManager {
	private static PushManager instance = null;
	private static boolean initialized = false;
	private String appKey;
	private int channelCode = -1;
	private Socket socket = null;
	private Context context;

	private PushManager(Context context) {
		this.context = context;
	}

	/**
	 * The Context from the first call is kept for the life of the process; the argument on later
	 * calls is ignored.
	 */
	public static synchronized PushManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushManager(context);
		}

		return instance;
	}

	/**
	 * Accepts 4 or 6 strings, with index 0 the app key and index 1 the channel name; any other
	 * count stores and sends nothing. The flag is set before that check, so getGdid reads
	 * preferences after any init call.
	 */
	public void init(String... config) {
		initialized = true;
		if (config == null
				|| (config.length != 4 && config.length != 6)) {
			return;
		}
		this.appKey = config[0];
		this.channelCode = PushConfig.channelTypeOf(config[1]);

		if (initialized) {
			sendCommand(this.context, this.channelCode,
					500, config);
		}
	}

	public String getGdid() {
		String result = "";
		Logger.logDebug("getGdid function is invoked,pid"
				+ android.os.Process.myPid());
		Logger.logDebug("getGdid function is invoked,channelCode"
				+ channelCode);
		Logger.logDebug("getGdid function is invoked,isInit"
				+ initialized);
		if (initialized) {
			result = PreferenceUtil.getInstance(context)
					.getGdid();
		}
		Logger.logDebug("getGdid function is invoked, gdid =" + result);
		return result;
	}

	/**
	 * A single param goes under "key.command.param" and several go under "key.command.params", so
	 * init's 4 or 6 config strings always travel as an array.
	 */
	private void sendCommand(Context context, int channel,
			int code, String... params) {
		
		Logger.logDebug("sendCmd--->[channel=" + channel + ",cmdcode="+ code + "]");
		
		int type = 0;
		String action = "";
		// The new service with code 500, or the old service, means an explicit service start. Any
		// other code on the new service is sent as a broadcast, guarded by a permission whose name
		// ends in the stored app id.
		if (GreySwitchUtil.isNewServiceEnabled(this.context)) {
			if (code == 500) {
				type = 0;
				action = "sina.push.action.new.service." + appKey;
			} else {
				type = 1;
				action = "com.sina.new.pushservice.adapter.action." + appKey;
			}
		} else {
			type = 0;
			action = "sina.push.action.service." + appKey;
		}

		Intent intent = new Intent(action);
		intent.putExtra("key.command.channel", channel);
		intent.putExtra("key.command", code);

		if (params != null && params.length > 0) {
			if (params.length == 1) {
				intent.putExtra("key.command.param", params[0]);
			} else {
				intent.putExtra("key.command.params", params);
			}
		}

		if (type != 0) {
			Logger.logDebug("PushManager, sendCommand with broadcast, code = "+code);

			context.sendBroadcast(intent, "com.sina.push.sdk.broadcast.permission"
					+ PreferenceUtil.getInstance(context)
							.getAppId());
		} else {
			PushUtils.startServiceSafely(context,
					PushUtils.getExplicitIntent(context, intent));
		}
	}

	public void setPushEnabled(boolean enabled) {
		PreferenceUtil.getInstance(context)
				.setPushEnabled(enabled);
	}

	public String getDeviceToken() {
		return PreferenceUtil.getInstance(context)
				.getInstallId();
	}
}
