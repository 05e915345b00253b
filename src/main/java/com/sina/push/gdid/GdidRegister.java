/*
 * Runs a background registration that asks the server for a device identifier (gdid), then stores
 * the returned value and announces it to the app. start() returns at once when
 * PushUtils.isUidInRange reports true; otherwise it hands this object to RegisterTask on a named
 * thread. RegisterTask reads the fields below to build its request and calls back saveGdid with
 * the server's answer.
 */
package com.sina.push.gdid;

import android.content.Context;
import android.content.Intent;

import com.sina.push.service.packet.AppInfoMessage;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushUtils;

public class GdidRegister {

    /**
     * Preference store shared with RegisterTask, which reads device details from it and relies on
     * saveGdid to update it.
     */
    PreferenceUtil config;
    Context context;

    String appId;
    String deviceKey;
    String oaid;
    String gdid;

    /**
     * Values passed here are sent unchanged as the app_id, device_key, oaid and gdid request
     * parameters.
     */
    public GdidRegister(Context context, String deviceKey,String appId, String oaid, String gdid){
        this.context = context;
        this.config = PreferenceUtil.getInstance(context);
        this.deviceKey = deviceKey;
        this.appId = appId;
        this.oaid = oaid;
        this.gdid = gdid;
    }


    public void start(){
        if(PushUtils.isUidInRange(context)) return;
        Thread mThread = new Thread(new RegisterTask(this));
        mThread.setName("RegisterGdid thread");
        mThread.start();
    }


    /**
     * A null or empty gdid is ignored. Otherwise the registered flag, the registration time and
     * the gdid are stored first, then a broadcast limited to this package carries the value.
     */
    void saveGdid(String gdid,Context context){

        if (gdid == null || gdid.length() <= 0) {
            return;
        }


        Logger.logVerbose("mpsChannel.operate:params=" + gdid);

        final String devGdid = gdid;
        Logger.logDebug("onCatchGdid gdid:"
                + devGdid);
        if (devGdid == null || devGdid.length() <= 0) {
            return;
        }
        config.setGdidRegistered(true);
        config.setGdidRegisterTime(System.currentTimeMillis());
        config.setGdid(devGdid);
        Logger.logInfo("onCatchGdid gdid config success");

        AppInfoMessage appInfoMessage = new AppInfoMessage();
        appInfoMessage.setAppId(config.getAppId());
        appInfoMessage.setGdid(devGdid);


        Logger.logInfo("onCatchGdid gdid config a service message");
        Intent deviceTokenIntent = new Intent();
        deviceTokenIntent.setPackage(context.getPackageName());
        deviceTokenIntent.putExtra("action", 10003);
        deviceTokenIntent.putExtra("KEY_MSG_GDID", appInfoMessage.toBundle());

        // The action suffix and the message's app id come from config.getAppId(), not from the
        // appId field.
        deviceTokenIntent.setAction("com.sina.push.msg.broadcast." + config.getAppId());
        context.sendBroadcast(deviceTokenIntent);
        Logger.logInfo("send gdid msg broadcast!");
    }
}
