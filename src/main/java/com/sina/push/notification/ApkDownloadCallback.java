/*
 * Keeps the download notification of an ImageDialog up to date while an APK downloads, then
 * replaces it with a notification that opens the package installer when tapped. Every callback
 * reaches the notification, its RemoteViews and the NotificationManager through the task's
 * imageDialog. So showDownloadNotification must have built the notification with its custom
 * content view before onNameReady or onProgress runs.
 */
package com.sina.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

class ApkDownloadCallback implements ImageDialog.DownloadCallback {
	String name;
    ApkDownloadCallback(ApkDownloadTask task) {
		this.task = task;
		// The name starts empty, so a completion that arrives before onNameReady gets an empty
		// title rather than null.
		name = "";
	}

	@Override
    public void onNameReady(String name) {
		// The name is stored because it becomes the title of the completion notification.
		this.name = name;
		
		task.imageDialog.notification.contentView.setTextViewText(
				task.imageDialog.getResourceId("download_name", "id"), name);
	}

	@Override
    public void onProgress(int progress) {
		task.imageDialog.notification.contentView.setProgressBar(
				task.imageDialog.getResourceId("update_notification_progressbar", "id"), 100, progress, false);
		task.imageDialog.notification.contentView.setTextViewText(
				task.imageDialog.getResourceId("update_notification_progresstext", "id"), progress + "%");
		
		// RemoteViews changes reach the status bar only when the notification is posted again.
		// Reusing notificationId replaces the existing entry; a progress of 42 shows the bar at 42
		// of 100 and the text "42%".
		task.imageDialog.notificationManager.notify(task.imageDialog.notificationId, task.imageDialog.notification);
	}

	@Override
    public void onDownloadComplete(Uri uri) {

		Intent appIntent = new Intent();
		appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appIntent.setAction(android.content.Intent.ACTION_VIEW);
		appIntent.setDataAndType(uri, "application/vnd.android.package-archive");
		PendingIntent pi = PendingIntent.getActivity(task.imageDialog.context, 0, appIntent, 0);
		task.imageDialog.notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(task.imageDialog.context);
		task.imageDialog.notification = builder.setContentIntent(pi)
				.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(name).setContentText("下载成功，请点击安装！").build();

		// The same id makes the finished notification replace the progress one instead of adding a
		// second entry.
		task.imageDialog.notificationManager.notify(task.imageDialog.notificationId, task.imageDialog.notification);
	}

	final ApkDownloadTask task;
}
