/*
 * Keeps the language saved in PreferenceUtil in step with the device locale: on a
 * configuration-change broadcast it reads the current language from PushUtils.getLanguage,
 * compares it with the stored one, and saves it only when they differ.
 */
package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushUtils;

/**
 * Receive the action which could indicate that the
 * Configuration has been changed.
 */
public class LanguageChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(intent.getAction() != null && action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
        	PreferenceUtil preferenceUtil = PreferenceUtil
    			.getInstance(context);
        	String language = preferenceUtil.getLanguage();
        	String currentLang = PushUtils.getLanguage(context);
        	
			// A null current language never overwrites the stored value; e.g. stored "zh_cn",
			// locale now en_US gives "en", which is logged and saved.
			if(currentLang != null && !currentLang.equals(language)){
				Logger.logInfo("LangChangeReceiver lang:"+currentLang);
				preferenceUtil.setLanguage(currentLang);
			}
		} 
	}

}
