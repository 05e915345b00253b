/*
 * Stops the PushService, then cancels and unregisters its alarm manager when one exists; any
 * exception from those two calls is logged instead of being thrown.
 */
package com.sina.push.service;

import com.sina.push.util.Logger;

class PushAlarmStopTask implements Runnable {

	final PushService service;

	PushAlarmStopTask(PushService service) {
		this.service = service;		
	}

	@Override
	public void run() {
		service.stopSelf();
		try {
			if (service.alarmManager != null) {
				service.alarmManager.cancelAll();
				service.alarmManager.unregister();
			}
		} catch (Exception e) {
			Logger.logCriticalWithThrowable("SinaPushService PushAlarmManager error", e);
			e.printStackTrace();
		}
	}

}
