/*
 * Wraps five switch strings and turns each into a boolean in which only the exact text "1" counts
 * as on.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import android.text.TextUtils;

public class ConfigInfo {
	/**
	 * These keys cover four of the five switches; no key is declared for video_window_on.
	 */
	public static String VIDEO_INTRODUCE = "VIDEO_INTRODUCE";
	public static String DETAIL_ALBUM = "DETAIL_ALBUM";
	public static String VIDEO_AUTOSTART = "VIDEO_AUTOSTART";
	public static String FEED_BACK_DISPLAY = "FEED_BACK_DISPLAY";
	private String video_window_on;
	private String detail_album;
	private String video_introduce;
	private String feed_back_display;
	private String video_autostart;

	public boolean isVideo_window_on() {
		// The isEmpty check returns false for null or "" before equals runs, so an unset field
		// reads as off. Values such as "true", "01" or " 1" also read as off.
		return !TextUtils.isEmpty(video_window_on) && video_window_on.equals("1");
	}

	public boolean isDetail_album() {
		return !TextUtils.isEmpty(detail_album) && detail_album.equals("1");
	}

	public boolean isVideo_introduce() {
		return !TextUtils.isEmpty(video_introduce) && video_introduce.equals("1");
	}

	public boolean isFeed_back_display() {
		return !TextUtils.isEmpty(feed_back_display) && feed_back_display.equals("1");
	}

	public boolean isVideo_autostart() {
		return !TextUtils.isEmpty(video_autostart) && video_autostart.equals("1");
	}
}
