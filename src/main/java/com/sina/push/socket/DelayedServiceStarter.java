/*
 * Runnable posted with a delay to send one command to the push service; run picks the target from
 * the grey switch and from stored preferences.
 */
package com.sina.push.socket;

import android.content.Context;
import android.content.Intent;

import com.sina.push.util.GreySwitchUtil;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushUtils;

final class DelayedServiceStarter implements Runnable {
	final Context context;
	final int command;

	DelayedServiceStarter(Context paramContext, int paramInt) {
		this.context = paramContext;
		this.command = paramInt;
	}

	@Override
	public void run() {
		// With the new service, this broadcasts to the adapter action named by the app id, guarded
		// by a permission ending in the same id. Otherwise it starts the stored push action as an
		// explicit service. A null or empty action sends nothing, and any exception is printed and
		// dropped.
		try {
			boolean isNewService = GreySwitchUtil.isNewServiceEnabled(context);
			String str = "";
			if (isNewService) {
				str = "com.sina.new.pushservice.adapter.action."
						+ PreferenceUtil.getInstance(context).getAppId();
			} else {
				str = PreferenceUtil.getInstance(context).getPushAction();
			}

			Logger.logInfo("startServiceDelayed" + str);

			if (str != null && !str.equals("")) {
				Intent intent = new Intent(str);
				intent.putExtra("key.command", this.command);
				if (isNewService) {
					context.sendBroadcast(intent,
							"com.sina.push.sdk.broadcast.permission"
									+ PreferenceUtil.getInstance(context)
											.getAppId());
				} else {
					PushUtils.startServiceSafely(context,
							PushUtils.getExplicitIntent(context, intent));
				}
				Logger.logDebug("ServiceUtil启动service");
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			return;
		}
	}
}
