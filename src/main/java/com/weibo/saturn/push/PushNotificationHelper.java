/*
 * Turns raw push JSON into system notifications. The shared instance, created lazily by
 * getInstance, holds the NotificationManager and, on Android O and above, registers notification
 * channel "1". onPushReceived drops a message when the push type setting is 2, when it arrives
 * outside the allowed hours, or when the payload is empty. Otherwise it parses a PushMessage and
 * hands it to PushNotifier with this helper as its NotificationListener, so the built notification
 * comes back through postNotification.
 */
package com.weibo.saturn.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.syrenor.saturn.settings.common.MineSettingsStore;
import com.google.gson.JsonSyntaxException;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.utils.JsonUtils;
import com.weibo.saturn.push.message.PushMessage;
import com.weibo.saturn.push.notification.NotificationListener;

import java.util.Calendar;

public class PushNotificationHelper implements NotificationListener {

    private static PushNotificationHelper instance;

    public static PushNotificationHelper getInstance() {
        if (instance == null) {
            instance = new PushNotificationHelper();
        }
        return instance;
    }

    private NotificationManager notificationManager;

    @TargetApi(Build.VERSION_CODES.O)
    public PushNotificationHelper() {
        // ApolloApplication.getContext() must already return a context when getInstance first
        // runs.
        notificationManager =  (NotificationManager) ApolloApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Lights, a green light colour and badges are set on the channel before it is
            // registered with the system.
            NotificationChannel channel = new NotificationChannel("1", "喵呜视频", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void onPushReceived(String rawData) {
        MineSettingsStore settings = ApolloApplication.getSysCore().getAppService(MineSettingsStore.class);
        Calendar calendar = Calendar.getInstance();
        // Only show pushes between 8:00 and 22:00
        if (settings.getPushType() == 2
                || calendar.get(Calendar.HOUR_OF_DAY) >= 22 || calendar.get(Calendar.HOUR_OF_DAY) < 8) {
            return;
        }
        if (TextUtils.isEmpty(rawData)) {
            return;
        }
        // Malformed JSON throws JsonSyntaxException, which is caught and printed, so that payload
        // produces no notification.
        PushMessage message = null;
        try {
            message = JsonUtils.fromJson(rawData, PushMessage.class);
            new PushNotifier(message, this).send();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * The id must be the one used in postNotification for the same notification.
     */
    public void cancelNotification(int id) {
        notificationManager.cancel(id);
    }

    @Override
    public void postNotification(Notification notification, int id) {
        notificationManager.notify(id, notification);
    }

}
