/*
 * Runs as the body of a worker thread for MessageSendHandler: it prepares a Looper on that thread,
 * publishes it through owner.looper, then calls handleSendMessages every 500 ms for as long as
 * owner.running stays true.
 */
package com.sina.push.service;

import android.os.Looper;

import com.sina.push.util.Logger;

class MessageSendLooper implements Runnable {

	final MessageSendHandler owner;

	MessageSendLooper(MessageSendHandler mMessageSendHandler) {
		this.owner = mMessageSendHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		owner.looper = Looper.myLooper();
		try {
			while (owner.running) {
				Logger.logInfo("MessageSendHandler startHandle mIsRunning:" +
						 owner.running);
				owner.handleSendMessages();
				Thread.sleep(500);
			}
		} catch (InterruptedException e) {
			Logger.logDebug("MessageSendHandler InterruptedException");
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.logCritical("MessageSendHandler ex:" + ex.toString());
		} finally {
			// Cleared on every exit from the loop, whether normal, interrupted or by an exception,
			// so the owner sees that the loop has stopped.
			owner.running = false;
			Logger.logDebug("finally mIsRunning" + owner.running);
		}
		// Reached only after polling ends; from then on the thread processes messages posted to
		// the looper published above.
		Looper.loop();
	}

}
