/*
 * Queries the app id and gdid from the data center and sets them on the config as channel name and
 * device id, without storing either in preferences.
 */
package com.sina.push.util;

import com.sina.push.datacenter.PushUris;

class AppIdGdidSetTask implements Runnable {

    final PreferenceUtil outer;

    AppIdGdidSetTask(PreferenceUtil preferenceUtil) {
        this.outer = preferenceUtil;
    }

    @Override
    public void run() {
        Logger.logVerbose("start a thread to set appid  and gdid");
        // An exception in the app id query is printed and swallowed, and the gdid query is then
        // skipped.
        try {
            outer.config.setChannelName(outer.dataCenter.queryValue(PushUris.getAppidUri(outer.context)));
            outer.config.setDeviceId(outer.dataCenter.queryValue(PushUris.getGdidUri(outer.context)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
