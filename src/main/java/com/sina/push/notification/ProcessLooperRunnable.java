/*
 * Runs a DialogProcess through prepare, execute and cleanup on a thread given its own Looper, then
 * blocks in that loop so messages posted to the thread are handled.
 */
package com.sina.push.notification;

import android.content.Context;
import android.os.Looper;

import com.sina.push.response.PushDataPacket;

class ProcessLooperRunnable implements Runnable {

	final PushReceiver owner;
	final Context context;
	final PushDataPacket packet;

	ProcessLooperRunnable(PushReceiver owner, Context context, PushDataPacket packet) {
		this.owner = owner;
		this.context = context;
		this.packet = packet;
	}

	@Override
	public void run() {
		try {
			// Throws if the thread already has a Looper; the catch below only logs it.
			Looper.prepare();
			DialogProcess dialogProcess = new DialogProcess(context, packet);
			dialogProcess.prepare();
			dialogProcess.execute();
			dialogProcess.cleanup();
			Looper.loop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
