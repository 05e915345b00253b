/*
 * Sets up the log upload SDK once, with LogSender as its sending engine, and passes finished
 * ActLogs to PlayLogSaver through submit.
 */
package com.weibo.saturn.video.logging;

import android.app.Application;
import android.content.Context;

import com.sina.weibo.logsdk.upload.LogUploader;
import com.sina.weibo.logsdk.utils.Logger;

public class LogSdkInitializer {

    private static boolean initialized;

    public static void initialize(Context context) {
        if(!initialized) {
            // The flag is set before the SDK init call, so if that call throws, later calls still
            // return without retrying.
            initialized = true;
            // The cast requires the application context to be an Application instance.
            LogUploader.init((Application) context.getApplicationContext(), new LogSender());
            Logger.setLevel(7);
        }
    }

    public static void submit(ActLog log) {
        PlayLogSaver.saveLog(log);
    }
}
