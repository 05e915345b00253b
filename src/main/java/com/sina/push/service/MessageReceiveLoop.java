/*
 * Thread body for MessageReceiveHandler's dispatch thread. It gives the thread a Looper that the
 * handler can quit, then repeatedly calls handleMessages() with a 500 ms pause until the running
 * flag is cleared or an exception escapes.
 */
package com.sina.push.service;

import android.os.Looper;

import com.sina.push.util.Logger;

class MessageReceiveLoop implements Runnable {
	final MessageReceiveHandler receiver;

	MessageReceiveLoop(MessageReceiveHandler receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		// Looper.prepare() must run before myLooper() returns non-null. Publishing the looper lets
		// stop() quit the Looper.loop() call at the end.
		Looper.prepare();
		this.receiver.looper = Looper.myLooper();
		try {
			while (this.receiver.running) {
				Logger.logDebug("MessageReceiverHandler startHandle mIsRunning=" + this.receiver.running);
				this.receiver.handleMessages();
				Thread.sleep(500);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.logCritical("MessageReceiveHandler ex:" + ex.toString());
		} finally {
			// Clearing the flag here ensures that a crashed loop is seen as stopped, so the next
			// enqueue() starts a new thread.
			this.receiver.running = false;
		}
		// Blocks until stop() calls quit() on the published looper.
		Looper.loop();
	}
}
