/*
 * Runs one PushProcess's three phases in order on a worker thread and logs how many milliseconds
 * they took.
 */
package com.sina.push.notification;

import com.sina.push.util.Logger;

class ProcessRunnable implements Runnable {
	final PushDispatcher owner;
	final PushProcess process;

	ProcessRunnable(PushDispatcher owner, PushProcess process) {
		this.owner = owner;
		this.process = process;
	}

	@Override
	public void run() {
		if (process != null) {
			long currentTimeInMillis = System.currentTimeMillis();
			// An exception from prepare, such as a failed image download, skips execute, cleanup
			// and the timing log.
			process.prepare();
			process.execute();
			process.cleanup();
			Logger.logDebug("Push:[sdk handle=" + (System.currentTimeMillis() - currentTimeInMillis) + "]");
		}
	}
}
