/*
 * Keeps at most one ActLog in a static field and routes play events into it; no synchronization
 * guards that field. initSession creates it only when none exists, and every recorder returns
 * without effect while there is no session. flushLog hands the session to LogSdkInitializer.submit
 * and clears it, so the next initSession starts fresh.
 */
package com.weibo.saturn.video.logging;

import com.weibo.saturn.video.model.MediaDataObject;

public class ActLogManager {

	private static ActLog session;

	public static void flushLog() {
		if (null != session) {
			LogSdkInitializer.submit(session);
			session = null;
		}
	}

	public static void startSession() {
		if(session != null){
			session.setStarted(true);
			session.incrementPlayCount();
		}
	}

	public static void initSession(MediaDataObject mediaDataObject) {
		if (null == session) {
			session = new ActLog("actlog");
			session.setMediaId(mediaDataObject.objectId);
			session.setMblogId(mediaDataObject.mid);
			session.recomInfo = mediaDataObject.recom_info;
		}
	}

	public static void recordEvent(String tag, String content) {
	}

	/**
	 * Fills and reports but keeps the session; only flushLog submits and clears it.
	 */
	public static void reportPlayStats(PlayStats playStats) {
		if (session == null) {
			return;
		}
		session.fillPlayStats(playStats);
		session.report();
	}

	public static void markComplete() {
		if (session == null) {
			return;
		}
		session.setComplete(true);
	}

	public static void markEndTime() {
       if(session == null){
            return;
       }
		session.setEndTime(System.currentTimeMillis());
	}

	/**
	 * The numeric key is turned into a string and stored as cache info, where only the first
	 * non-empty pair is kept.
	 */
	public static void recordString(int k, String v) {
		if (session == null) {
			return;
		}
		session.putString4(String.valueOf(k), v);
	}

	public static void recordStall() {
		if (session == null) {
			return;
		}
		session.incrementStallCount();
	}

	/**
	 * The second argument becomes the segment's end position.
	 */
	public static void recordSegment(int current, long validDuration) {
		if (session == null) {
			return;
		}
		session.addSegment(current, validDuration);
	}
	public static void recordStartPlayTime(int time) {
		if (session == null) {
			return;
		}
		session.setStartPlayDelay(time);
	}

	public static void recordCacheInfo(int cacheType, int cacheSize) {
		if (session == null) {
			return;
		}
		session.recordCacheInfo(cacheType, cacheSize);
	}
}
