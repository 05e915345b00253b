package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.socket.KeepAliveHelper;
import com.sina.push.util.Logger;

/**
 * Receive the broadcast which was send by the weibo application,
 * when this application is in background or foreground.
 */
public class WeiboForegroundReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(intent.getAction() != null){
			if(action.equals("com.sina.weibo.action.BACK_TO_BACKGROUND")){
				Logger.logDebug("微博切后台，记录状态");
				// The flag is true when the app goes to the background and false when it returns
				// to the foreground.
				KeepAliveHelper.onForegroundChanged(context, true);
			} else if(action.equals("com.sina.weibo.action.BACK_TO_FORGROUND")){
				Logger.logDebug("微博切前台，记录状态");
				KeepAliveHelper.onForegroundChanged(context, false);
			}
		}
	}
}
