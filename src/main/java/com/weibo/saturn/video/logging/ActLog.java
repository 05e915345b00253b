/*
 * Collects the values for one video play log. Inherited put methods store key/value pairs, while
 * counters, segments, cache info and trace strings live on the object. fillPlayStats writes URL,
 * durations and size from a PlayStats. report derives first-frame, quit and overall status strings
 * from the end time, cache info and flags, then picks which traces to write. The constructor
 * stamps network type, log time and startTime, and first-frame time is measured from that
 * startTime.
 */
package com.weibo.saturn.video.logging;

import android.text.TextUtils;

import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class ActLog extends PlayEventLog {
	/**
	 * Values 1, 2 and 4 are separate bits, so they can be combined with OR.
	 */
	public static int TYPE_LOCAL = 1;
	public static int TYPE_REMOTE = 1 << 1;
	public static int TYPE_STREAM = 1 << 2;
	public long startTime;
	public String recomInfo;
	String normalTraceFirstFrame;
	String normalTraceStep;
	String traceFirstFrame;
	String traceSnapshot;
	String traceStep;
	String playingTrace;
	int traceStepDuration;
	int normalTraceStepDuration;
	/**
	 * Any non-empty key or value here makes both status resolvers report "error".
	 */
	private CacheInfo cacheInfo;
	/**
	 * Each segment is a start/end pair; their spans are subtracted from valid play time, and their
	 * largest bound can raise the reported play position.
	 */
	private ArrayList<PlaySegment> segments;
	/**
	 * Stays 0 until set; report reads 0 as a cancelled first frame.
	 */
	private long endTime;
	private boolean started;
	private int playCount;
	private int stallCount;
	private long lastPosition;
	private boolean firstFrameCancelled;
	float progress;
	private boolean hasError;
	private boolean completed;
	private int bufferCount;
	private String extraInfo;
	private int errorCount;
	/**
	 * Set only for cache types 2 and 3, to the recorded value.
	 */
	private int cacheType;

	public ActLog(String eventName) {
		super(eventName);
		playCount = 0;
		stallCount = 0;
		bufferCount = 0;
		errorCount = 0;
		segments = new ArrayList<>();
		initDefaults();
	}

	public CacheInfo getCacheInfo() {
		return cacheInfo;
	}

	/**
	 * The first pair with a non-empty key or value is kept; later calls are ignored once cacheKey
	 * is non-empty, though an entry with only a value can still be replaced.
	 */
	public void setCacheInfo(String key, String value) {
		if (cacheInfo == null || TextUtils.isEmpty(cacheInfo.cacheKey)) {
			if (!TextUtils.isEmpty(key) || !TextUtils.isEmpty(value)) {
				cacheInfo = new CacheInfo();
				cacheInfo.cacheKey = key;
				cacheInfo.cacheValue = value;
			}
		}
	}

	public ArrayList<PlaySegment> getSegments() {
		return segments;
	}

	public void addSegment(int segmentStart, long segmentEnd) {
		PlaySegment segment = new PlaySegment();
		segment.segmentStart = segmentStart;
		// Narrowed to int, so ends beyond the int range wrap.
		segment.segmentEnd = (int) segmentEnd;
		segments.add(segment);
	}

	/**
	 * Example: segments (1000, 4000) and (6000, 7000) give 3000 + 1000 = 4000.
	 */
	public int getSegmentsDuration() {
		int duration = 0;
		if (segments != null) {
			for (int i = 0; i < segments.size(); i++) {
				duration += segments.get(i).segmentEnd - segments.get(i).segmentStart;
			}
		}
		return duration;
	}

	public boolean isCancelled() {
		return firstFrameCancelled;
	}

	public boolean isError() {
		return hasError;
	}

	public boolean isComplete() {
		return completed;
	}

	public void setComplete(boolean completed) {
		this.completed = completed;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

    public int getPlayCount() {
        return playCount;
    }

	public void incrementPlayCount() {
		playCount += 1;
	}

	public int getStallCount() {
		return stallCount;
	}

	public void incrementStallCount() {
		this.stallCount += 1;
	}

	public long getLastPosition() {
		return lastPosition;
	}

	public void setLastPosition(long lastPosition) {
		this.lastPosition = lastPosition;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

    public int getErrorCount() {
        return errorCount;
    }

	/**
	 * -1: no mute state is recorded for a play, so the play log leaves the mute field out.
	 */
	public int getMuteState() {
		return -1;
	}

	public void setMediaId(String id) {
		putString("video_mediaid", id);
	}

	public void setMblogId(String id) {
		putString("video_mblogid", id);
	}

	/**
	 * Keeps only the first recording: once both type and size exist, later calls return. The same
	 * value is written as both cache size and download size.
	 */
	public void recordCacheInfo(int type, int value) {
		Object oCacheType = getValue("video_cache_type");
		Object oCacheSize = getValue("video_cache_size");
		if (oCacheType != null && oCacheSize != null) {
			return;
		}
		putInt("video_cache_type", type);
		putInt("video_cache_size", value);
		putInt("video_download_size", value);
		if (type == 2 || type == 3) {
			cacheType = value;
		}
	}

	public void setStartPlayDelay(int time) {
		putInt("video_start_play_time", time);
	}

	public void putString4(String key, String value) {
		setCacheInfo(key, value);
	}

	/**
	 * A null or failed PlayStats writes three zero durations and no URL, label, size or bitrate.
	 */
	public void fillPlayStats(PlayStats playStats) {
		if (playStats == null || playStats.isError()) {
			putInt("video_play_duration", 0);
			putInt("video_duration", 0);
			putInt("video_valid_play_duration", 0);
		} else {
			putString("video_url", playStats.getUrl());
			// label
			String label = VideoUrlUtils.getLabel(playStats.getUrl());
			if (!TextUtils.isEmpty(label)) {
				putString("video_label", label);
			}
			// template
			String template = VideoUrlUtils.getTemplate(playStats.getUrl());
			if (!TextUtils.isEmpty(template)) {
				putString("video_template", template);
			}
			long duration = playStats.getDuration();
			long playDuration = playStats.getPlayDuration();
			putLong("video_play_duration", getMaxPosition(playDuration));
			putLong("video_duration", duration);
			int startTime = 0;
			try {
				// Unboxing the stored Object throws when the key is missing, leaving startTime at
				// 0.
				startTime = (int) getValue("video_start_play_time");
			} catch (Exception e) {
			}
			long validDuration = 0L;
			if (duration > 0) {
                // Example: play duration 30000, start time 5000 and segments summing 4000 give
                // 21000; negative results are written as 0, and a zero total duration gives 0.
                validDuration = playDuration - startTime - getSegmentsDuration();
			}
			putLong("video_valid_play_duration", validDuration > 0 ? validDuration : 0);
			setLastPosition(getMaxPosition(playDuration));
			putLong("video_bitrate", playStats.getBitrate());
			putLong("video_width", playStats.getWidth());
			putLong("video_height", playStats.getHeight());
		}
	}

	/**
	 * Example: play duration 8000 with a segment (2000, 12000) gives 12000.
	 */
	public long getMaxPosition(long playDuration) {
		long total = 0;
		List<PlaySegment> mSegments = getSegments();
		if (mSegments != null) {
			for (PlaySegment segment : mSegments) {
				total = Math.max(total, Math.max(segment.segmentStart, segment.segmentEnd));
			}
		}
		return Math.max(playDuration, total);
	}

	/**
	 * A zero end time counts as "cancel" before cache info is checked.
	 */
	private String resolveFirstFrameStatus() {
		String firstFrameStatus = "success";
		if (getEndTime() == 0L) {
			firstFrameStatus = "cancel";
		} else {
			if (getCacheInfo() != null && getCacheInfo().hasCacheKey()) {
				firstFrameStatus = "error";
			}
		}
		return firstFrameStatus;
	}

	private long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Checks in the reverse order of resolveFirstFrameStatus: with end time 0 and cache info set,
	 * the first frame is "cancel" but the status is "error".
	 */
	private String resolveStatus() {
		if (getCacheInfo() != null && getCacheInfo().hasCacheKey()) {
			return "error";
		}
		if (getEndTime() == 0L) {
			return "cancel";
		}
		return "success";
	}

	/**
	 * A quit status exists only after a successful first frame, with precedence complete, error,
	 * cancel, then not_complete; otherwise it is the empty string.
	 */
	private String resolveQuitStatus(String status) {
		if ("success".equals(status)) {
			if (isComplete()) {
				return "complete";
			} else if (isError()) {
				return "error";
			} else if (isCancelled()) {
				return "cancel";
			} else {
				return "not_complete";
			}
		} else {
			return "";
		}
	}

	public void report() {
		String firstframeStatus = resolveFirstFrameStatus();
		String status = resolveQuitStatus(firstframeStatus);
		long endTime = getEndTime();
		String videoStatus = resolveStatus();
		putString("video_firstframe_status", firstframeStatus);
		putString("video_quit_status", status);
		// If the end time is 0 or earlier than startTime, the first-frame time is 0.
		long firstframeTime = endTime - startTime > 0 ? endTime - startTime : 0;
		putLong("video_firstframe_time", firstframeTime > 0L ? firstframeTime : 0L);
		putString("video_status", videoStatus);
		// Detailed traces go out when the first frame failed, the quit was error or cancel, or
		// progress reached 100; otherwise the normal traces are used, and the playing trace is
		// only sent in the last two cases.
		boolean firstframeCriteria = ("error".equals(firstframeStatus) ||
				"cancel".equals(firstframeStatus));
		boolean exitCriteria = ("error".equals(status) || "cancel".equals(status));
		boolean replayCriteria = progress >= 100.0F;
		if (firstframeCriteria || exitCriteria || replayCriteria) {
			putString("video_trace_snapshot", traceSnapshot);
			putString("video_trace_firstframe", traceFirstFrame);
			putString("video_trace_step", traceStep);
			putInt("video_trace_step_duration", traceStepDuration);
		} else {
			putString("video_trace_firstframe", normalTraceFirstFrame);
			putString("video_trace_step", normalTraceStep);
			putInt("video_trace_step_duration", normalTraceStepDuration);
		}
		if (exitCriteria || replayCriteria) {
			putString("video_trace_playing", playingTrace);
		}
	}

	private void initDefaults() {
		putString("video_network", NetUtils.getNetworkType(ApolloApplication.getContext()));
		putLong("video_log_time", System.currentTimeMillis());
		startTime = System.currentTimeMillis();
	}

	public class PlaySegment {
		public int segmentStart;
		public int segmentEnd;

	}

	public class CacheInfo {
		String cacheKey;
		String cacheValue;

		public boolean hasCacheKey() {
			return !TextUtils.isEmpty(cacheKey) || !TextUtils.isEmpty(cacheValue);
		}
	}
}
