/*
 * Receives broadcasts that carry a PushDataPacket under "key.packet" and hands each packet to a
 * ProcessLooperRunnable on the shared thread pool.
 */
package com.sina.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.executor.ThreadPoolManager;
import com.sina.push.response.PushDataPacket;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context cxt, Intent intent) {
		try {
			
			PushDataPacket packet = intent.getParcelableExtra("key.packet");
			if (packet != null){
				// The work runs on a pool thread rather than on the receiver's thread; intents
				// without a packet are dropped.
				ThreadPoolManager.getInstance().execute(
						new ProcessLooperRunnable(this, cxt, packet)
						);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
