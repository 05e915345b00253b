/*
 * Maps a packet's display code to the process that handles it. Code 1 gives a standard
 * notification, 6 a custom-layout notification, 7 opens the packet's intent directly and 8 gives
 * LockSchemeProcess; 0 and unknown codes return null, meaning nothing to do.
 */
package com.sina.push.notification;

import android.content.Context;

import com.sina.push.response.MPS;
import com.sina.push.response.PushDataPacket;
import com.sina.push.util.Logger;

public class ProcessFactory {

	static PushProcess createProcess(Context context, PushDataPacket packet) {
		MPS mps = packet.getMps();
		PushProcess process = null;
		int display = Integer.valueOf(mps.getDisplay());
		Logger.logDebug(mps.toString());
		Logger.logDebug("display===========" + display);

		switch (display) {
			case 0:
				break;
			case 1:
				process = new NormalNotifyProcess(context, packet);
				break;
			case 7:
				process = new SchemeProcess(context, packet);
				break;
			case 6:
				process = new CustomViewNotifyProcess(context, packet);
				break;
			case 8:
				process = new LockSchemeProcess(context, packet);
				break;
			default:
				process = null;
		}

		return process;
	}
}
