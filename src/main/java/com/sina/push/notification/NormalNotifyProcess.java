/*
 * Builds and posts a standard notification for a push packet. Before Android O it uses the
 * support-library builder; from O onward it uses the platform builder with notification channels.
 * prepare resolves title, text, icons and the tap intent into fields, and may throw if a required
 * image cannot be loaded. execute then assembles the notification, with the apply* and
 * createContentIntent helpers each setting one aspect on whichever builder is in use. Context and
 * settings are static, so each new instance replaces them for all instances, and any failure
 * inside execute is printed rather than thrown.
 */
package com.sina.push.notification;

import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.sina.push.response.ACTS;
import com.sina.push.response.MPS;
import com.sina.push.response.PushDataPacket;
import com.sina.push.util.Logger;
import com.sina.push.util.NotificationChannelManager;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushUtils;

/**
 * NotificationProcess
 * 
 */
public class NormalNotifyProcess extends PushProcess {
	
	private static String TAG = "com.sina.push.e.r";
	private int iconRes = 0;
	private String title;
	private String text;
	private int smallIconRes = 0;
	private int largeIconRes = 0;
	private static Context context;
	private NotificationManager notificationManager;
	private Intent intent;
	private String actionType;
	private static PreferenceUtil settings;

	public NormalNotifyProcess(Context context, PushDataPacket packet) {
		super(context, packet);
		NormalNotifyProcess.context = context;
		NormalNotifyProcess.settings = PreferenceUtil.getInstance(NormalNotifyProcess.context);
		notificationManager = NotificationChannelManager.getInstance(NormalNotifyProcess.context).getNotificationManager();
	}

	@Override
	public void prepare() {
		MPS mps = packet.getMps();

		int type = mps.getType();
		// Takes the first entry of the titles list through varargs; an empty list makes format
		// throw.
		title = String.format("%1$s", mps.getTitles().toArray());

		// Type 0 shows the data field as the body; any other type shows content.
		if (type == 0) {
			text = mps.getData();
		} else {
			text = mps.getContent();
		}
		
		String icon = mps.getIcon();
		if (!TextUtils.isEmpty(icon)) {
			if (icon.contains(".")) {
				icon = icon.substring(0, icon.indexOf("."));
			}
			iconRes = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + icon, null, null);
		}

		// Icon fallback order: the packet's named drawable, then widgets_image_default, then the
		// app icon.
		if (iconRes == 0) {
			iconRes = context.getResources().getIdentifier(context.getPackageName() + ":drawable/widgets_image_default", null, null);
			if (iconRes == 0) {
				iconRes = context.getApplicationInfo().icon;
			}
		}

		// These fields start at 0 on each new instance, so the lookup always runs; the small icon
		// is queue_icon_weibo whatever the packet names.
		if (smallIconRes == 0) {
				smallIconRes = context.getResources().getIdentifier(context.getPackageName() + ":drawable/queue_icon_weibo", null, null);
		}

		if (largeIconRes == 0) {
			largeIconRes = context.getResources().getIdentifier(context.getPackageName() + ":drawable/widgets_image_default", null, null);
		}
		intent = PushProcess.buildIntent(packet);

		if (packet.getActs() != null && packet.getActs().size() > 0) {
			actionType = ((ACTS) packet.getActs().get(0)).getFunName();
		}

		// Type 6 routes the tap to a broadcast carrying the packet. The data URL image must load
		// here, or prepare throws and nothing is posted.
		if ("6".equals(actionType)) {
			intent.setAction("com.sina.showdialog.action." + PreferenceUtil.getInstance(context).getAppId());
			intent.putExtra("key.packet", packet);

			String mImageUrl = mps.getData();
			Logger.logVerbose("NotificationProcess mImageUrl" + mImageUrl);

			if (PushUtils.getIcon(mImageUrl) == null) {
				throw new IllegalArgumentException("load bitmap fail");
			}
		}
	}

	private void applyCompatOptions(NotificationCompat.Builder builder){
		// Sound and vibration defaults are applied only while the power-save flag is set;
		// otherwise none are set. Where isUid1004 holds, resetWithDelay is called first.
		if(settings.isPowerSaveFlag() ){
			if(PushUtils.isUid1004(context)){
				PushUtils.resetWithDelay(context);
			}
			applySound(builder);
		}
		builder.setAutoCancel(true);
		builder.setLights(Color.GREEN, 2000, 3000);
		// Runs after execute's setTicker(text), so the ticker ends up as title, a space, then
		// text.
		builder.setTicker(title + " " + text);

	}

	private void applyOptions(Builder builder) {
		// From Android O the channel, not the builder, decides sound and vibration. A set flag
		// picks the vibrate or sound channel; a clear flag picks the silent channel.
		if(settings.isPowerSaveFlag() ){//判断开关
			if(PushUtils.isUid1004(context)){//判断app是否是uid.1004
				PushUtils.resetWithDelay(context);
			}
			applyChannel(builder);
		}else{
			builder.setChannelId("weibo_push_channel_silent");
		}
		builder.setAutoCancel(true);
		builder.setLights(Color.GREEN, 2000, 3000);
		builder.setTicker(title + " " + text);
	}

	private void applySound(NotificationCompat.Builder builder) {
		// Starts with system sound and lights. When a bundled raw sound is found, DEFAULT_SOUND is
		// dropped so the system default does not replace it; a found sound with vibrate 1 yields
		// DEFAULT_LIGHTS | DEFAULT_VIBRATE.
		int defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		if (!TextUtils.isEmpty(packet.getMps().getSound())) {
			String sound = packet.getMps().getSound();
			int soundRes = 0;
			Logger.logDebug("the packet has a sound, the name is " + sound);
			if (sound.contains(".")) {
				sound = sound.substring(0, sound.indexOf("."));
			}
			soundRes = context.getResources().getIdentifier(context.getPackageName() + ":raw/" + sound, null, null);

			if (soundRes != 0) {
				builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundRes));
				defaults = Notification.DEFAULT_LIGHTS;
			}
		} else {
			Logger.logWarn("the packet has not a sound,set a default sound");
		}

		builder.setDefaults(packet.getMps().getVibrate() == 1 ? defaults | Notification.DEFAULT_VIBRATE : defaults);
	}
	
	private void applyChannel(Builder builder ){
		if(packet.getMps().getVibrate() == 1){//有震动
			builder.setChannelId("weibo_news_push_channel");
		}else{//无震动
			builder.setChannelId("weibo_push_channel_sound");
		}																				
	}

	/**
	 * Returns the icon rounded to a 44 dp square with 8 dp corners. If decoding yields null or
	 * rounding throws, the exception is swallowed and the result may be null or unrounded, so
	 * callers check for null.
	 */
	private Bitmap createLargeIcon() {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(context.getResources(), iconRes);
			int size = dpToPx(context, 44);
			bitmap = roundBitmap(bitmap, size, size, dpToPx(context, 8));
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	/**
	 * Scales the source into width x height, where -1 keeps that source dimension, and clips it to
	 * a rounded rectangle. The round rect is painted first, and SRC_IN then keeps bitmap pixels
	 * only inside that shape.
	 */
	public static Bitmap roundBitmap(Bitmap bitmap, int width, int height, int roundSize) {
		if (width == -1) {
			width = bitmap.getWidth();
		}
		if (height == -1) {
			height = bitmap.getHeight();
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dst = new Rect(0, 0, width, height);
		RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rectF, roundSize, roundSize, paint);// 画出圆角矩形
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
	
	private void applyLargeIcon(NotificationCompat.Builder builder) {
		Bitmap largeIcon = createLargeIcon();
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}
	}

	private void applyLargeIcon(Builder builder) {
		Bitmap largeIcon = createLargeIcon();
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}
	}

	/**
	 * Takes a new id from NotifyIdQueue, binds the tap and dismiss intents, and returns the id
	 * that execute must pass to notify. If creating the PendingIntent throws, the notification is
	 * still posted, with no tap action.
	 */
	private int createContentIntent(NotificationCompat.Builder builder) {
		int notifyId = NotifyIdQueue.getInstance(context).generateNotifyId();

		PendingIntent pi = null;
		try {
			// Broadcast intents use notifyId as the request code with FLAG_ONE_SHOT. Activity intents
			// also use notifyId as the request code, so each notification keeps its own PendingIntent.
			if ("6".equals(actionType)) {
				pi = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_ONE_SHOT);
			} else {
				pi = PendingIntent.getActivity(context, notifyId, intent, 0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			pi = null;
		}
		builder.setContentIntent(pi);
		builder.setDeleteIntent(PushProcess.createDeleteIntent(packet.getMsgId()));
		return notifyId;
	}

	/**
	 * Same steps as the support-library overload, for the platform builder used from Android O.
	 */
	private int createContentIntent(Builder builder) {
		int notifyId = NotifyIdQueue.getInstance(context).generateNotifyId();
		PendingIntent pi = null;
		try {
			if ("6".equals(actionType)) {
				pi = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_ONE_SHOT);
			} else {
				pi = PendingIntent.getActivity(context, notifyId, intent, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			pi = null;
		}
		builder.setContentIntent(pi);
		builder.setDeleteIntent(PushProcess.createDeleteIntent(packet.getMsgId()));
		return notifyId;
	}

	@Override
	public void execute() {
		// Posts nothing when prepare found no icon at all, not even the app icon.
		if (iconRes == 0) {
			return;
		}
		try {
			int notifyId;
			Notification notification;
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
				// PRIORITY_HIGH only matters on this pre-O path; from O, importance comes from the
				// channel.
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setWhen(System.currentTimeMillis())
				.setShowWhen(true)
				.setPriority(Notification.PRIORITY_HIGH)
				.setSmallIcon(smallIconRes)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(text);
				applyCompatOptions(builder);
				applyLargeIcon(builder);
				try{
					// BigTextStyle shows the full text when the notification is expanded; a
					// failure here only loses that style.
					NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
					bigStyle.bigText(text);
					builder.setStyle(bigStyle);
				}catch (Exception e){
					e.printStackTrace();
				}
				// Must run before build so both intents are in the built notification; it also
				// yields the id used for notify.
				notifyId = createContentIntent(builder);
				notification = builder.build();
			}else {
				Notification.Builder builder = new Notification.Builder(context);
				builder.setWhen(System.currentTimeMillis());
				builder.setShowWhen(true);
				builder.setSmallIcon(smallIconRes);
				builder.setContentTitle(title).setContentText(text);
				builder.setTicker(text);
				applyOptions(builder);
				applyLargeIcon(builder);
				notifyId = createContentIntent(builder);
				notification = builder.build();
			}

			notificationManager.notify(notifyId, notification);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adding 0.5 before the cast rounds to the nearest pixel: 44 dp at density 2.625 is 115.5,
	 * which gives 116.
	 */
	public static int dpToPx(Context context, int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	@Override
	public void cleanup() {

	}
}
