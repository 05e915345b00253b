package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.socket.KeepAliveHelper;
import com.sina.push.util.Logger;

/**
 * Receive the actions which indicate that the power has been
 * connected to or disconnected from the device.
 */
public class PowerStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A broadcast with no action is ignored.
		if(intent.getAction() != null) {
			if(action.equals(Intent.ACTION_POWER_CONNECTED)) {
					Logger.logDebug("电源连接，记录状态");
					// Connecting power passes true and disconnecting passes false. Other power
					// actions are ignored.
					KeepAliveHelper.toggleHeartbeat(context, true);
			} else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
				Logger.logDebug("电源断开，记录状态");
				KeepAliveHelper.toggleHeartbeat(context, false);
			}
 		}
	}

}
