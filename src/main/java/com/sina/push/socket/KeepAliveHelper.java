/*
 * Reacts to device events (network, screen, foreground, charging) by writing flags and timestamps
 * through PreferenceUtil. When push is enabled, it also posts a DelayedServiceStarter with an
 * event-specific command after a random delay under one second. Going to the background can also
 * start the push service at once with command 624, at most once per ten minutes within this
 * process.
 */
package com.sina.push.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sina.push.util.GreySwitchUtil;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushUtils;

import java.util.Random;

public class KeepAliveHelper {
	private static long lastBackgroundTime = -1L;
	private static long backgroundInterval = 600000L;
	/**
	 * Created when the class loads, so it binds to the Looper of that thread, which must have one;
	 * every delayed start runs on that thread.
	 */
	private static Handler handler = new Handler();

	public static void postStartService(Context context, int command,
			int landma) {
		handler.postDelayed(new DelayedServiceStarter(context, command),
				computeRandomDelay(landma));
	}

	/**
	 * The delay is 0 to 999 ms; the argument only picks the log text (0 network, 1 screen,
	 * anything else boot).
	 */
	private static long computeRandomDelay(int paramInt) {
		long l = new Random().nextInt(1000);
		if (paramInt == 0)
			Logger.logDebug("Network changed, start service and ckeck socket after: "
					+ l + "ms,current time" + System.currentTimeMillis());
		else if (paramInt == 1)
			Logger.logDebug("Screen changed, start service and ckeck socket after: "
					+ l + "ms,current time" + System.currentTimeMillis());
		else
			Logger.logDebug("boot complete, start service and ckeck socket after: "
					+ l + "ms,current time" + System.currentTimeMillis());
		return l;
	}

	public static void onNetworkChanged(Context paramContext) {
		if (PreferenceUtil.getInstance(paramContext).isPushEnabled())
			postStartService(paramContext, 605, 1);
	}

	public static void onScreenChanged(Context paramContext) {
		if (PreferenceUtil.getInstance(paramContext).isPushEnabled())
			postStartService(paramContext, 618, 1);
	}

	/**
	 * Only marks charge on or off in the event log.
	 */
	public static void toggleHeartbeat(Context paramContext,
			boolean paramBoolean) {
		if (paramBoolean)
			PreferenceUtil.getInstance(paramContext)
					.getEventLogger().markLastChargeOn();
		else
			PreferenceUtil.getInstance(paramContext)
					.getEventLogger().markLastChargeOff();
	}

	public static void onForegroundChanged(Context paramContext,
			boolean toBackground) {
		Logger.logDebug("微博前后台切换，是否切后台 = " + toBackground);

		if (toBackground) {
			PreferenceUtil.getInstance(paramContext)
					.getEventLogger().markLastToBackground();
			PreferenceUtil.getInstance(paramContext).setHeartbeatMax(
					System.currentTimeMillis());
			String action = "";
			if (GreySwitchUtil.isNewServiceEnabled(paramContext)) {
				// lastBackgroundTime starts at -1, so the first call passes. It is set only after
				// a start is sent, so a call 5 minutes later is skipped and one 10 minutes later
				// proceeds. The value lives in memory, so a new process starts fresh.
				if (System.currentTimeMillis() - lastBackgroundTime < backgroundInterval) {
					Logger.logDebug("background too frequent, do not trigger background keep alive");
				} else {
					action = PreferenceUtil.getInstance(paramContext)
							.getPushAction();
					Logger.logDebug("startServiceDelayed" + action);
					if (action != null && !action.equals("")) {
						Intent intent = new Intent(action);
						intent.putExtra("key.command", 624);
						PushUtils
								.startServiceSafely(paramContext, PushUtils
										.getExplicitIntent(paramContext, intent));
						lastBackgroundTime = System.currentTimeMillis();
					}
				}
			}
		} else {
			PreferenceUtil.getInstance(paramContext)
					.getEventLogger().markLastToForeground();
			PreferenceUtil.getInstance(paramContext).setHeartbeatMin(
					System.currentTimeMillis());
		}
		// The flag records the latest direction for both branches before command 620 is posted.
		PreferenceUtil.getInstance(paramContext).setDeviceFlag(
				toBackground);
		if (PreferenceUtil.getInstance(paramContext).isPushEnabled())
			postStartService(paramContext, 620, 1);
	}
}
