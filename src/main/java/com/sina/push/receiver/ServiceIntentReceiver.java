/*
 * Broadcast receiver tied to one PushService that passes every received intent, whatever its
 * action, to handleChannelIntent; built with null, it ignores everything.
 */
package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.service.PushService;

/**
 * Forwards received intents to the push service.
 */
public class ServiceIntentReceiver extends BroadcastReceiver {
	private PushService service;

	public ServiceIntentReceiver(PushService context) {
		service = context;
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		if(null != service) {
			service.handleChannelIntent(intent);
		}
	}
}
