package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.socket.KeepAliveHelper;
import com.sina.push.util.Logger;

/**
 * Receive intents which send by android system
 * that indicate the screen state has been changed.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(intent.getAction() != null){
			if(action.equals(Intent.ACTION_SCREEN_ON)){
				Logger.logInfo("屏幕点亮，检测长连接是否正常");
				// Screen-on goes through the network-changed path so that the long connection is
				// rechecked once the device is in use.
				KeepAliveHelper.onNetworkChanged(context);
			} else if(action.equals(Intent.ACTION_SCREEN_OFF)){
				Logger.logDebug("屏幕关闭，记录状态");
				// Screen-off only records state and does not check the connection.
				KeepAliveHelper.onScreenChanged(context);
			}
		}
	}

}
