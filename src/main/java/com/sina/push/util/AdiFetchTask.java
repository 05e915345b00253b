/*
 * Reads the app id from the data center through its push URI, then saves it both as the config's
 * channel name and under the "key.appid" preference.
 */
package com.sina.push.util;

import com.sina.push.datacenter.PushUris;

class AdiFetchTask implements Runnable {

    final PreferenceUtil outer;

    AdiFetchTask(PreferenceUtil preferenceUtil) {
        this.outer = preferenceUtil;
    }

    @Override
    public void run() {
        String appIdFromUriString = outer.dataCenter.queryValue(PushUris.getAppidUri(outer.context));
        outer.config.setChannelName(appIdFromUriString);
        outer.prefs.putString("key.appid", appIdFromUriString);
        Logger.logDebug("PreferenceUtil init, adi need to getFromUri" + appIdFromUriString);
    }
}
