/*
 * Entry point for incoming packets: it picks the handler on the calling thread and runs that
 * handler's phases on the shared thread pool.
 */
package com.sina.push.notification;

import android.content.Context;

import com.sina.push.executor.ThreadPoolManager;
import com.sina.push.response.PushDataPacket;

public class PushDispatcher {
	private Context context;

	public PushDispatcher(Context context) {
		this.context = context;
	}

	public void dispatch(PushDataPacket packet) {
		try {
			PushProcess process = ProcessFactory.createProcess(context, packet);

			// A null process means the display code needs no handling; factory exceptions are only
			// logged.
			if (process != null) {
				Runnable runnable = new ProcessRunnable(PushDispatcher.this, process);
				ThreadPoolManager.getInstance().execute(runnable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
