/*
 * Schedules timer broadcasts for the push service and turns them into commands for the channel
 * manager. setAlarm maps an alarm type to an action string suffixed with the app id, caches one
 * PendingIntent per type, and arms an elapsed-realtime alarm. The alarm is exact on API 19 and
 * above, and it wakes the device only when the settings ask for it. After registerAction has
 * registered it for an action, AlarmReceiver compares each incoming action with the same strings
 * and passes a Command with a fixed code to the dispatcher. For the service-check alarm it re-arms
 * itself ten minutes ahead. The pendingIntents map also serves as the lock for all alarm
 * bookkeeping.
 */
package com.sina.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sina.push.channel.ChannelManager;
import com.sina.push.model.Command;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;

import java.util.HashMap;

/**
 * 注册定时任务 主要用来提交心跳包和状态机
 *
 */
public class PushAlarmManager {

	
	
	/**
	 * Only one of service and host is set, depending on which constructor ran.
	 */
	private SinaPushService service;
	private PushService host;
	private AlarmManager alarmManager;
	private ChannelManager dispatcher;
	private Context context;
	private PreferenceUtil settings = null;
	private AlarmReceiver alarmReceiver;
	private HashMap<Integer,PendingIntent> pendingIntents = new HashMap<>();
	private SparseArray<Long> triggerTimes = new SparseArray<>();
	private boolean registered = false;
	private static volatile int wakeLockCount = 0;
	
	/**
	 * The dispatcher is read from the service right away, so the service must create its
	 * ChannelManager before this object, as initService does.
	 */
	public PushAlarmManager(SinaPushService service) {
		this.service = service;
		this.context = service.getApplicationContext();
		settings = PreferenceUtil.getInstance(service);
		alarmManager = (AlarmManager) service
				.getSystemService(Context.ALARM_SERVICE);
		dispatcher = this.service.getDispatcher();
		initReceiver();
	}

	/**
	 * Same setup for a PushService owner, whose channel manager becomes the dispatcher.
	 */
	public PushAlarmManager(PushService service) {
		this.host = service;
		this.context = service.getApplicationContext();
		settings = PreferenceUtil.getInstance(service);
		alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		dispatcher = this.host.getChannelManager();
		initReceiver();
	}

	private void initReceiver() {
		alarmReceiver = new AlarmReceiver();
	}

	/**
	 * A null or empty action is ignored. Broadcasts reach the receiver only from senders holding
	 * the permission named by the fixed prefix plus the app id.
	 */
	public void registerAction(String action) {
		Logger.logDebug("PushAlarmManager.register: action=" + action);
		if (!TextUtils.isEmpty(action)) {
			registered = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(action);
			context.registerReceiver(alarmReceiver, intentFilter, "com.sina.push.sdk.broadcast.permission"
					+ settings.getAppId(), null);
		}
	}

	/**
	 * The registered flag keeps a second call from passing an already-unregistered receiver to
	 * unregisterReceiver, which throws.
	 */
	public void unregister() {
		Logger.logDebug("PushAlarmManager.unregister: isRegister=" + registered);
		if (alarmReceiver != null && registered) {
			registered = false;
			context.unregisterReceiver(alarmReceiver);
		}
	}

	// 设置定时任务
	public void setAlarm(int type, long timeInteval, long triggerAtTime) {
		// triggerAtTime is an absolute SystemClock.elapsedRealtime value in milliseconds.
		// timeInteval is only stored in triggerTimes and never used for scheduling, so each call
		// fires once. For example, setAlarm(5, 600000, now + 600000) fires ten minutes from now.
		synchronized (pendingIntents) {
			PendingIntent pIntent = null;
			Intent intent = null;
			// Stored before the type check, so an unsupported type is recorded even though the
			// method returns below without arming anything.
			triggerTimes.put(type, timeInteval);
			pIntent = pendingIntents.get(type);
			// A cached PendingIntent is reused on later calls for the same type. AlarmManager
			// replaces an alarm set with an equal PendingIntent, so calling again re-arms rather
			// than adding a second alarm.
			if (pIntent == null) {
				switch (type) {			
					case 2:
						// 心跳
						intent = new Intent("com.sina.heartbeat.action." + settings.getAppId());
						break;						
					case 5:
						// 检测前台Service是否ok
						intent = new Intent("com.sina.pushtask.isruning.action." + settings.getAppId());
						break;
					case 3:
						// 心跳
						intent = new Intent("com.sina.smart.heartbeat.action" + settings.getAppId());
						break;
					default:
							break;
				}
				// Only types 2, 3 and 5 map to an action; any other type leaves no alarm armed.
				if (intent == null) {
					return;
				}

				// Request code and flags are 0; the per-type action strings are what keep the
				// three PendingIntents distinct.
				pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
				pendingIntents.put(type, pIntent);
				Logger.logDebug("regisiter alarm = " + type + ", inteval=" + timeInteval +
						", triggerAtTime=" + triggerAtTime);
				logAlarms();
			}

			// The wake-up type fires while the device sleeps; the plain elapsed type waits until
			// the device is next awake.
			boolean watchDogSwitch = settings.isAlarmWakeUp();
			// From API 19 set() may be batched and delayed by the system, so setExact is used
			// there to keep heartbeat timing.
			if (Build.VERSION.SDK_INT >= 19) {
				Logger.logInfo("API >= 19, Use Exact Alarm");
				if (watchDogSwitch) {
					Logger.logDebug("BatteryOpt: Use Wakeup Alarm");
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pIntent);
				} else {
					Logger.logDebug("BatteryOpt: Use No-Wakeup Alarm");
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, triggerAtTime, pIntent);
				}
			} else {
				Logger.logInfo("API < 19, Use Normal Alarm");
				if (watchDogSwitch) {
					Logger.logDebug("BatteryOpt: Use Wakeup Alarm");
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pIntent);
				} else {
					Logger.logDebug("BatteryOpt: Use No-Wakeup Alarm");
					alarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerAtTime, pIntent);
				}
			}
		}
	}

	/**
	 * Cancels every cached alarm and empties both maps, so the next setAlarm for any type builds a
	 * fresh PendingIntent.
	 */
	public void cancelAll() {
		synchronized (pendingIntents) {
			for (PendingIntent p : pendingIntents.values()) {
				alarmManager.cancel(p);
			}
			logAlarms();
			pendingIntents.clear();
			triggerTimes.clear();
		}
	}

	/**
	 * 取消定时任务
	 */
	public void cancelAlarm(int type) {
		// An unknown type only logs. Removing the cached PendingIntent forces setAlarm to build a
		// new one next time.
		synchronized (pendingIntents) {
			if (triggerTimes.get(type) != null) {
				triggerTimes.remove(type);
			}

			PendingIntent pIntent = pendingIntents.get(type);
			if (pIntent != null) {
				pendingIntents.remove(type);
				alarmManager.cancel(pIntent);
				Logger.logDebug("cancelAlarm type=" + type);
			} else {
				Logger.logDebug("cancelAlarm[type=" + type + "] not get PendingIntent");
			}
			logAlarms();
		}
	}

	@Override
	public String toString() {
		// Logs the summary as a side effect of building it.
		synchronized (pendingIntents) {
			StringBuffer sbuff = new StringBuffer("Alarm:[all=" + pendingIntents.size() + ";type=");
			Object[] keys = pendingIntents.keySet().toArray();
			for (int i = 0; i < pendingIntents.size(); i++) {
				sbuff.append(keys[i] + ",");
			}
			sbuff.append("]");
			Logger.logDebug(sbuff.toString());
			return sbuff.toString();
		}
	}

	/**
	 * Iterates the map without locking; every caller in this class already holds the
	 * pendingIntents lock.
	 */
	private void logAlarms() {
		StringBuffer sbuff = new StringBuffer("Alarm:[all=" + pendingIntents.size() + ";type=");
		Object[] keys = pendingIntents.keySet().toArray();
		for (int i = 0; i < pendingIntents.size(); i++) {
			sbuff.append(keys[i] + ",");
			sbuff.append(pendingIntents.get(keys[i]));
		}
		sbuff.append("]");
		Logger.logDebug(sbuff.toString());
	}

	/**
	 * True only for types armed through setAlarm and not cancelled since.
	 */
	public boolean containsAlarm(int type) {
		synchronized (pendingIntents) {
			logAlarms();
			if (pendingIntents != null) {
				boolean cAlarm = false;
				cAlarm = pendingIntents.containsKey(type);
				Logger.logDebug("containAlarm function is invoked! result:" + cAlarm);
				return cAlarm;
			}
			Logger.logDebug("containAlarm function is invoked! result:false");
			return false;
		}
	}

	/**
	 * 定时广播接收器
	 */
	private class AlarmReceiver extends BroadcastReceiver {
		 
		/**
		 * Any exception is caught and logged, so a failing command never escapes the receiver.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Logger.logDebug("AlarmReceiver onReceive firstly, mWakeLockCount: " + wakeLockCount);
				if (intent != null) {
					String action = intent.getAction();
					Command cmd = new Command();
					if (("com.sina.check.state.action." + settings
							.getAppId()).equals(action)) {

					} else if (("com.sina.heartbeat.action." + settings
							.getAppId()).equals(action)) {
						Logger.logDebug("AlarmReceiver onReceive, HEART_BEAT_ACTION_PREFIX");
						cmd.setChannelCode(0);
						cmd.setCmdCode(600);
						dispatcher.handleCommand(cmd);
					} else if (("com.sina.smart.heartbeat.action" + settings
							 .getAppId()).equals(action)) {
						Logger.logDebug("AlarmReceiver onReceive, SMART_HEARTBEAT_ACTION_PREFIX");
						cmd.setChannelCode(0);
						cmd.setCmdCode(621);
						dispatcher.handleCommand(cmd);
					} else if (("com.sina.log.event.check.action."
							  + settings.getAppId()).equals(action)) {
						Logger.logInfo("检测Log设置接口");
					} else if (("com.sina.pushtask.isruning.action." + settings
								.getAppId()).equals(action)) {
							Logger.logDebug("AlarmReceiver onReceive, PUSHTASK_ISRUNING_ACTION_PREFIX");


						// 耗电优化  待机不唤醒推送、心跳
						if (!settings.shouldTriggerInactive()) {
							cmd.setChannelCode(0);
							cmd.setCmdCode(602);					
							dispatcher.handleCommand(cmd);

							// Cancelling first drops the cached PendingIntent, so setAlarm
							// recreates it. With elapsedRealtime at 50000 ms, the next check fires
							// at 650000 ms.
							cancelAlarm(5);
							long cuclock = SystemClock.elapsedRealtime() + 600000L;
							setAlarm(5, 600000L, cuclock);
						} else {
							Logger.logDebug("BatteryOpt: PushTaskRunning Alarm Cancel");
							if (containsAlarm(5)) {
								cancelAlarm(5);
							}
						}
                   }
					else if (("com.sina.httppushtask.action." + settings
							.getAppId()).equals(action)) {
						cmd.setChannelCode(0);
						cmd.setCmdCode(601);
						dispatcher.handleCommand(cmd);
					}
 					Logger.logDebug("AlarmReceiver onReceive , action: " + intent.getAction());
				}
			} catch (Exception e) {
				Logger.logCritical("AlarmReceiver onReceive err:"+e.toString()+"action: " + intent.getAction());
			} finally {
				Logger.logDebug("AlarmReceiver onReceive finally, mWakeLockCount: " + wakeLockCount);
			}
		}
	}
}
