/*
 * Performs the registration request for GdidRegister on a background thread. It builds one
 * parameter Bundle from the owner's fields and preference values, then posts it to
 * ServerConfig.registerUrl until a parsed result arrives or ten attempts have failed, sleeping
 * with exponential backoff between attempts. A result's device id is passed to owner.saveGdid.
 * When the attempts run out or another exception escapes, the registered flag is cleared and push
 * command 603 is sent, either by broadcast or by starting the service, depending on
 * GreySwitchUtil.
 */
package com.sina.push.gdid;

import android.content.Intent;
import android.os.Bundle;

import com.sina.push.exception.PushApiException;
import com.sina.push.exception.PushParseException;
import com.sina.push.parse.ResponseParser;
import com.sina.push.response.DeviceResult;
import com.sina.push.util.GreySwitchUtil;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushUtils;
import com.sina.push.util.ServerConfig;

import java.io.IOException;
import java.util.UUID;

class RegisterTask implements Runnable {

    final GdidRegister owner;
    /**
     * Counts failed attempts and also serves as the backoff exponent; ten failures end the loop.
     */
    int retryCount;

    RegisterTask(GdidRegister gdidRegister) {
        owner = gdidRegister;
        retryCount = 0;
    }

    @Override
    public void run() {
        try {
            Logger.logInfo("RegisterGdid Start");

            Bundle params = new Bundle();
            params.putString("app_id", owner.appId);
            params.putString("device_serial", owner.config.getDeviceModel());
            params.putString("device_id", PreferenceUtil.getDeviceId(owner.context));
            params.putString("mac", owner.config.getNetworkOperator());
            // The parameters are built once, so every retry in a run sends the same random UUID.
            params.putString("txt", UUID.randomUUID().toString());


            params.putString("device_key", owner.deviceKey);
            params.putString("can_push", String.valueOf(owner.config.getCanPush()));
            params.putString("lang", owner.config.getLanguage());
            params.putString("ua", owner.config.getVersionName());


            params.putString("oaid", owner.oaid);
            params.putString("gdid", owner.gdid);
            params.putString("wm", owner.config.getWifiMac());
            params.putString("from", owner.config.getFrom());
            params.putString("install_id", owner.config.getInstallId());

            while (retryCount < 10) {
                Logger.logInfo("RegisterGdid mRetryTimes :" + retryCount);
                try {
                    String responeString = HttpHelper.post(ServerConfig.registerUrl, params, owner.context);
                    // checkError runs before parsing, so a server error surfaces as an exception
                    // and counts as a failed attempt.
                    ResponseParser.checkError(responeString);
                    DeviceResult result = ResponseParser.parseConnectInfo(responeString);
                    Logger.logInfo("RegisterGdid result: " + result.toString());
                    if(result != null){
                        String devGdid = result.getDeviceId();
                        // The comparison with the stored gdid only chooses a log message; saveGdid
                        // runs in both cases.
                        if(!owner.config.getGdid().equals(devGdid)){
                            Logger.logWarn("gdid changed!");
                        }else {
                            Logger.logWarn("gdid not changed!");
                        }
                        owner.saveGdid(devGdid,owner.context);
                        break;
                    }

                } catch (IOException e) {
                    // On the tenth failure the exception is rethrown to the outer catch instead of
                    // sleeping again. The same pattern holds for the two branches below.
                    retryCount++;
                    if (retryCount >= 10) {
                        throw e;
                    }
                    Logger.logCriticalWithThrowable("get gdid err", e);

                } catch (PushParseException e) {
                    retryCount++;
                    if (retryCount >= 10) {
                        throw e;
                    }
                    Logger.logCriticalWithThrowable("get gdid err", e);
                } catch (PushApiException e) {
                    retryCount++;
                    if (retryCount >= 10) {
                        throw e;
                    }
                    Logger.logCriticalWithThrowable("get gdid err", e);
                }
                //do backof
                Thread.sleep(computeBackoff());
            }
        }catch (Exception e){
            e.printStackTrace();

            // Any exception reaching here, including InterruptedException from the backoff sleep,
            // leads to the restart command below.
            Logger.logWarn("Gdid Register failed! ReStart Push!");
            //restart the push service with a push command
            owner.config.setGdidRegistered(false);
            // With the new service enabled, the command is a broadcast that only receivers holding
            // the app-specific permission get. Otherwise it is an explicit service intent built
            // from getPushAction.
            if (GreySwitchUtil.isNewServiceEnabled(owner.context)) {
                Intent gdidRegisterFail = new Intent("com.sina.new.pushservice.adapter.action." + owner.config.getAppId());
                gdidRegisterFail.putExtra("key.command.channel", owner.config.getPlatformType());
                gdidRegisterFail.putExtra("key.command", 603);
                owner.context.sendBroadcast(gdidRegisterFail, "com.sina.push.sdk.broadcast.permission" + owner.config.getAppId());
            } else {
                Intent gdidRegisterFail = new Intent(owner.config.getPushAction());
                gdidRegisterFail.putExtra("key.command.channel", owner.config.getPlatformType());
                gdidRegisterFail.putExtra("key.command", 603);
                PushUtils.startServiceSafely(owner.context, PushUtils.getExplicitIntent(owner.context, gdidRegisterFail));
            }
        }
    }

    /**
     * Waits 2^retryCount × 10 s, capped at 600 s. The sleep follows the increment, so the first
     * wait is 20 s; retryCount 5 gives 320 s, and retryCount 6 gives 640 s, cut to 600 s.
     */
    private long computeBackoff() {
        long backoff = (long) (Math.pow(2.0, retryCount) * 10000.0);
        return backoff > 600000L ? 600000L : backoff;
    }

}
