/*
 * Callback that hands a built notification back for posting under a given id.
 */
package com.weibo.saturn.push.notification;

import android.app.Notification;

public interface NotificationListener {

    void postNotification(Notification notification, int id);
}
