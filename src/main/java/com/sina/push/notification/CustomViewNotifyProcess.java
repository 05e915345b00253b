/*
 * Turns a push packet into a notification drawn from the app's own mps_notification layout instead
 * of the standard template. prepare reads the packet into fields: first title, content text, icon
 * resource, tap intent and an optional background bitmap. It throws when a required image download
 * fails. execute then builds and posts the notification from those fields, so prepare must run
 * first. The notification id comes from NotifyIdQueue, which also cancels the oldest notification
 * once more than five are tracked.
 */
package com.sina.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.sina.push.response.ACTS;
import com.sina.push.response.MPS;
import com.sina.push.response.PushDataPacket;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushUtils;

public class CustomViewNotifyProcess extends PushProcess {
	/**
	 * Drawable id for the status bar icon and the icon view; 0 means every lookup failed, and
	 * execute then posts nothing.
	 */
	private int iconRes = 0;
	private String subject;
	private String title;
	private Context processContext;
	private NotificationManager notificationManager;
	private Intent intent; 
	private String actionType;
	private String backgroundUrl;
	private Bitmap backgroundBitmap;

	public CustomViewNotifyProcess(Context context, PushDataPacket packet) {
		super(context, packet);
		this.processContext = context;
		notificationManager = (NotificationManager) this.processContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void prepare() {
		MPS mps = packet.getMps();
		// The titles list is spread as the format varargs, so %1$s picks its first element:
		// ["News", "Sports"] gives "News". An empty list makes format throw.
		subject = String.format("%1$s", mps.getTitles().toArray());
		title = mps.getContent();
		String icon = mps.getIcon();
		if (!TextUtils.isEmpty(icon)) {
			// Drops the extension so a name like "logo.png" resolves as drawable/logo.
			if (icon.contains(".")) {
				icon = icon.substring(0, icon.indexOf("."));
			}
			iconRes = processContext.getResources().getIdentifier(processContext.getPackageName() + ":drawable/" + icon, null, null);
		}
		if (iconRes == 0) {
			// Falls back to the app icon, since getIdentifier returns 0 when the named drawable is
			// absent.
			iconRes = processContext.getApplicationInfo().icon;
		}

		intent = PushProcess.buildIntent(packet);

		if (packet.getActs() != null && packet.getActs().size() > 0) {
			actionType = ((ACTS) packet.getActs().get(0)).getFunName();
		}

		// Action type 6 sends the tap to a broadcast carrying the whole packet instead of opening
		// an activity. The image at the data URL must load here, or the exception ends processing
		// before execute.
		if ("6".equals(actionType)) {
			intent.setAction("com.sina.showdialog.action." + PreferenceUtil.getInstance(processContext).getAppId());
			intent.putExtra("key.packet", packet);

			String mImageUrl = mps.getData();
			Logger.logVerbose("NotificationProcess mImageUrl : " + mImageUrl);

			if (PushUtils.getIcon(mImageUrl) == null) {
				throw new IllegalArgumentException("load bitmap fail");
			}
		}
		
		backgroundUrl = mps.getData();
		// Only data starting with "http" is treated as a background image; a failed download
		// throws, so nothing is posted.
		if(backgroundUrl != null && backgroundUrl.length() > 0 && backgroundUrl.startsWith("http")){
			Logger.logVerbose("NotificationProcess backGround_ImageUrl : " + backgroundUrl);
			backgroundBitmap = PushUtils.getIcon(backgroundUrl);
			if (backgroundBitmap == null) {
				throw new IllegalArgumentException("load backGround bitmap fail");
			}
		}
	}

	@Override
	public void execute() {
		if (iconRes == 0) {
			return;
		}
		buildNotification();
	}

	@SuppressWarnings("deprecation")
	private void buildNotification(){
		Notification notification = new Notification(iconRes, title, System.currentTimeMillis()); // 创建实例
		if (!TextUtils.isEmpty(packet.getMps().getSound())) {
			String sound = packet.getMps().getSound();
			int soundRes = 0;
			if (sound.contains(".")) {
				sound = sound.substring(0, sound.indexOf("."));
			}
			soundRes = processContext.getResources().getIdentifier(processContext.getPackageName() + ":raw/" + sound, null, null);
			// A matching raw resource plays as a custom sound and an unknown name falls back to
			// the system default; an empty sound field leaves the notification silent.
			if (soundRes != 0) {
				notification.sound = Uri.parse("android.resource://" + processContext.getPackageName() + "/" + soundRes);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}

		if (packet.getMps().getVibrate() == 1) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		// Plain assignment replaces any earlier flags; the LED blinks green, on 2 s and off 3 s.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.ledARGB = Color.GREEN;
		notification.ledOffMS = 3000;
		notification.ledOnMS = 2000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		
		// Layout and view ids are looked up by name in the app's package, so the host app must
		// ship mps_notification with the views named below.
		int notification_layout = getResourceId("mps_notification", "layout");
		RemoteViews remoteView = new RemoteViews(processContext.getPackageName(), notification_layout);
		
		
		//只有当有图片资源的时候才做添加
		Bitmap newBackGroundBitmap = backgroundBitmap == null ? null : PushUtils.scaleBitmap(processContext , backgroundBitmap);
		if(newBackGroundBitmap != null ){
			int notification_background = getResourceId("notification_background", "id");
			remoteView.setImageViewBitmap(notification_background, newBackGroundBitmap);
		}
		
		int notification_icon = getResourceId("notification_icon", "id");
		remoteView.setImageViewResource(notification_icon, iconRes);
		
		int notification_title_id = getResourceId("notification_title", "id");
		// The first title fills notification_title and the content text fills notification_name.
		remoteView.setTextViewText(notification_title_id, subject);
		
		int notification_name = getResourceId("notification_name", "id");
		remoteView.setTextViewText(notification_name, title);
		
		notification.contentView = remoteView;
		
		// Taking an id may cancel the oldest of the five notifications the queue tracks.
		int notifyId = NotifyIdQueue.getInstance(processContext).generateNotifyId();
		// A broadcast (one-shot) and an activity both use notifyId as the request code, so neither
		// replaces another notification's intent.
		notification.contentIntent = "6".equals(actionType) ? PendingIntent.getBroadcast(processContext, notifyId, intent,
				PendingIntent.FLAG_ONE_SHOT) : PendingIntent.getActivity(processContext, notifyId, intent, 0);
		
		notificationManager.notify(notifyId, notification); // 通知一下服务就发出来了
	}
	
	/**
	 * Returns 0 when no resource of that name and type exists in the app's package.
	 */
	private int getResourceId(String name , String type){
		return processContext.getResources().getIdentifier(name, type, processContext.getPackageName());
	}

	@Override
	public void cleanup() {

	}
}
