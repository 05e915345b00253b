/*
 * Creates the app's notification channels once per process and hands out the NotificationManager
 * it used. The constructor switches to the application context, fetches the system
 * NotificationManager and runs createChannels right away, so getInstance is the only way in and
 * creation happens on its first call. On Android O and later there are two channel sets. When
 * PushUtils.isUid1004 holds, six channels with Chinese names play a sound from com.sina.weibo's
 * raw resources. Otherwise five channels with English names use the system default notification
 * sound and leave out the message channel.
 */
package com.sina.push.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class NotificationChannelManager {
	private static NotificationChannelManager instance;
	private Context context;
	/**
	 * The system service fetched in the constructor; callers reach it through
	 * getNotificationManager.
	 */
	private NotificationManager notificationManager;
	/**
	 * Set only while channels are being created, so it stays null below Android O or when the news
	 * channel already existed.
	 */
	private Uri soundUri;
	private AudioAttributes audioAttributes;
	private NotificationChannelManager(Context context) {
		this.context = context.getApplicationContext();
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		createChannels(notificationManager);
	}
	
	/**
	 * Synchronized, so concurrent first calls build one instance; contexts passed on later calls
	 * are ignored.
	 */
	public static synchronized NotificationChannelManager getInstance(Context context) {
		if(null == instance) {
			instance = new NotificationChannelManager(context);
		}
		return instance;
	}
	
	private void createChannels(NotificationManager notificationManager) {
		// Below Android O there is no channel API, so nothing is created and the sound fields stay
		// null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if(PushUtils.isUid1004(context)) {
				// all channels are created together once the news channel is missing
				if (notificationManager.getNotificationChannel("weibo_news_push_channel") == null) {
                    // The sound and its attributes are kept in fields; the else branch sets its own.
                    soundUri = Uri.parse("android.resource://com.sina.weibo/raw/notificationsound");
                    AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
                    audioAttributesBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT);
                    audioAttributes = audioAttributesBuilder.build();
					// news channel
					NotificationChannel channel = new NotificationChannel("weibo_news_push_channel", "微博热点",	NotificationManager.IMPORTANCE_HIGH);
					channel.setShowBadge(true);
					channel.enableVibration(true);
					channel.enableLights(true);
					// The pattern means wait 80 ms, then vibrate 80 ms, played once.
					channel.setVibrationPattern(new long[]{80, 80});
					channel.setSound(soundUri, audioAttributes);

					// message channel
					NotificationChannel message = new NotificationChannel("weibo_msg_push_channel", "消息推送", NotificationManager.IMPORTANCE_HIGH);
					message.setShowBadge(true);
					message.enableVibration(true);
					message.enableLights(true);
					message.setVibrationPattern(new long[]{80, 80});
					message.setSound(soundUri, audioAttributes);

					// vibrate channel
					NotificationChannel vibrate = new NotificationChannel("weibo_push_channel_vibrate", "振动提醒", NotificationManager.IMPORTANCE_HIGH);
					vibrate.setShowBadge(true);
					vibrate.enableVibration(true);
					vibrate.enableLights(true);
					vibrate.setVibrationPattern(new long[]{80, 80});
					// A null sound makes this channel vibrate without any sound.
					vibrate.setSound(null, null);

					// sound channel
					NotificationChannel voice = new NotificationChannel("weibo_push_channel_sound", "声音提醒", NotificationManager.IMPORTANCE_HIGH);
					voice.setShowBadge(true);
					voice.enableLights(true);
					// The opposite of the vibrate channel: sound and lights, but no vibration.
					voice.enableVibration(false);
					voice.setSound(soundUri, audioAttributes);

					// silent channel
					NotificationChannel mute = new NotificationChannel("weibo_push_channel_silent", "静音提醒", NotificationManager.IMPORTANCE_HIGH);
					mute.setShowBadge(true);
					// Keeps badges and high importance but has neither sound nor vibration; lights
					// stay at the platform default.
					mute.enableVibration(false);
					mute.setSound(null, null);

					// other channel
					NotificationChannel other = new NotificationChannel("weibo_push_channel_dnd", "其他", NotificationManager.IMPORTANCE_LOW);
					other.setShowBadge(false);

					List<NotificationChannel> notificationChannelList = new ArrayList<NotificationChannel>();
					notificationChannelList.add(channel);
					notificationChannelList.add(message);
					notificationChannelList.add(vibrate);
					notificationChannelList.add(other);
					notificationChannelList.add(voice);
					notificationChannelList.add(mute);

					// A channel's sound, vibration and importance are fixed once it exists, so
					// later edits to the settings above reach only devices where the news channel
					// is still missing.
					notificationManager.createNotificationChannels(notificationChannelList);
				}
			} else {
				// all channels are created together once the news channel is missing
				if (notificationManager.getNotificationChannel("weibo_news_push_channel") == null) {
					// the system's notification sound, with the same attributes as above
					soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
					audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT).build();
					// news channel
					NotificationChannel channel = new NotificationChannel("weibo_news_push_channel", "sina_push_notify",	NotificationManager.IMPORTANCE_HIGH);
					channel.setShowBadge(true);
					channel.enableVibration(true);
					channel.enableLights(true);
					channel.setVibrationPattern(new long[]{80, 80});
					channel.setSound(soundUri, audioAttributes);

					// vibrate channel
					NotificationChannel vibrate = new NotificationChannel("weibo_push_channel_vibrate", "vibrate_notify", NotificationManager.IMPORTANCE_HIGH);
					vibrate.setShowBadge(true);
					vibrate.enableVibration(true);
					vibrate.enableLights(true);
					vibrate.setVibrationPattern(new long[]{80, 80});
					vibrate.setSound(null, null);

					// sound channel
					NotificationChannel voice = new NotificationChannel("weibo_push_channel_sound", "sound_notify", NotificationManager.IMPORTANCE_HIGH);
					voice.setShowBadge(true);
					voice.enableLights(true);
					voice.enableVibration(false);
					voice.setSound(soundUri, audioAttributes);

					// silent channel
					NotificationChannel mute = new NotificationChannel("weibo_push_channel_silent", "silent_notify", NotificationManager.IMPORTANCE_HIGH);
					mute.setShowBadge(true);
					mute.enableVibration(false);
					mute.setSound(null, null);

					// other channel
					NotificationChannel other = new NotificationChannel("weibo_push_channel_dnd", "other", NotificationManager.IMPORTANCE_LOW);
					other.setShowBadge(false);

					// The message channel is not in this list, so "weibo_msg_push_channel" is
					// never created in this branch.
					List<NotificationChannel> notificationChannelList = new ArrayList<NotificationChannel>();
					notificationChannelList.add(channel);
					notificationChannelList.add(vibrate);
					notificationChannelList.add(other);
					notificationChannelList.add(voice);
					notificationChannelList.add(mute);

					notificationManager.createNotificationChannels(notificationChannelList);
				}
			}
		}
	}
	
	public NotificationManager getNotificationManager() {
		return notificationManager;
	}

}
