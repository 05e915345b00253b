/*
 * Shuts down SinaPushService the same way: stopSelf first, then cancelAll and unregister on its
 * alarm manager when it is non-null, logging rather than propagating any exception from those
 * calls.
 */
package com.sina.push.service;

import com.sina.push.util.Logger;

class SinaPushServiceStopTask implements Runnable {

	final SinaPushService service;

	SinaPushServiceStopTask(SinaPushService sinaPushService) {
		this.service = sinaPushService;		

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
