/*
 * Reads the gdid from the data center through its push URI, then saves it both as the config's
 * device id and under the "key.gdid" preference.
 */
package com.sina.push.util;

import com.sina.push.datacenter.PushUris;

class GdidFetchTask implements Runnable {

    final PreferenceUtil outer;

    GdidFetchTask(PreferenceUtil preferenceUtil) {
        this.outer = preferenceUtil;
    }

    @Override
    public void run() {
        String gdidFromUriString = outer.dataCenter.queryValue(PushUris.getGdidUri(outer.context));
        outer.config.setDeviceId(gdidFromUriString);
        outer.prefs.putString("key.gdid", gdidFromUriString);
        Logger.logDebug("PreferenceUtil init, gdid need to getFromUri = " + gdidFromUriString);
    }
}
