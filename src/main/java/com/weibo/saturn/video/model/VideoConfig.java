/*
 * Holds the video playback settings: bitrate, duration, size, definition, the h265 decode mode,
 * connect and socket timeouts, an offline time window and an anti-leech domain list. Every scalar
 * field starts at its DEFAULT_* value. initFromJsonObject re-applies those defaults and then
 * overrides each one whose key is present in the JSON. The getters for h265 and the offline window
 * also fall back to defaults when the stored text is empty, so callers get a usable value either
 * way.
 */
package com.weibo.saturn.video.model;

import android.text.TextUtils;

import com.weibo.saturn.core.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频播放功能配置数据
 */
@SuppressWarnings("unused")
public class VideoConfig extends JsonModel implements Serializable {

    /**
     * Used as the Logger tag by both JSON constructors.
     */
    public static final String TAG = VideoConfig.class.getSimpleName();

    /**
     * 软解码
     */
    public static final String SOFTWARE = "Software";

    /**
     * 硬解码
     */
    public static final String HARDWARE = "Hardware";

    /**
     * 无效值
     */
    public static final String NA = "N/A";

    //********************** 默认配置 ***********************
    public static final int DEFAULT_BITRATE = 1200;
    public static final int DEFAULT_DURATION = 300;
    public static final int DEFAULT_SIZE = 1024;
    public static final int DEFAULT_DEFINITION = 480;
    public static final String DEFAULT_H265 = NA;
    /**
     * Milliseconds: 10 * 1000L is 10000 ms, matching the "10s" notes on the fields. The L suffix
     * keeps the arithmetic in long.
     */
    public static final long DEFAULT_VIDEO_PLAY_CONNECT_TIMEOUT = 10 * 1000L;
    public static final long DEFAULT_VIDEO_PLAY_SOCKET_TIMEOUT = 10 * 1000L;

    /**
     * Kept as plain "HH:mm" text and returned unparsed; nothing in this class compares these
     * times.
     */
    public static final String DEFAULT_OFFLINE_VIDEO_START_TIME = "06:00";
    public static final String DEFAULT_OFFLINE_VIDEO_END_TIME = "18:00";

    private int bitrate; // 默认值1200
    private long duration; // 默认值300
    private long size; // 默认值1024
    private int definition; // 默认值480
    private String h265; // SOFTWARE/HARDWARE/N/A 默认值NA
    private long video_play_connect_timeout; // 默认值10s
    private long video_play_socket_timeout; // 默认值10s
    /**
     * Set only when initFromJsonObject gets a non-null object; otherwise it stays null.
     */
    private String jsonString;
    private String offlineVideoStartTime;
    private String offlineVideoEndTime;
    /**
     * Stays null unless the JSON has a non-empty array. If every entry is empty, the list exists
     * but is empty.
     */
    private List<String> antileech_domains;

    /**
     * Defaults only, with no JSON, so jsonString and antileech_domains stay null.
     */
    public VideoConfig() {
        initWithDefaultValue();
    }

    public VideoConfig(String jsonStr) throws Exception {
        super(jsonStr);
        // toString includes jsonString, so this debug line logs the whole source JSON.
        Logger.debug(TAG, "from jsonStr >> " + this.toString());
    }

    public VideoConfig(JSONObject jsonObj) {
        super(jsonObj);
        Logger.debug(TAG, "from jsonObj >> " + this.toString());
    }

    @Override
    public JsonModel initFromJsonObject(JSONObject jsonObj) {
        // Defaults go in first, so a null jsonObj still leaves a complete config, and this is
        // returned in both cases.
        initWithDefaultValue();
        if (null != jsonObj) {
            // opt* returns the fallback when a key is missing or its value can't be converted. For
            // example, {"bitrate":"800"} gives 800 because org.json coerces numeric strings, while
            // {"bitrate":"abc"} gives 1200.
            bitrate = jsonObj.optInt("bitrate", DEFAULT_BITRATE);
            duration = jsonObj.optLong("duration", DEFAULT_DURATION);
            size = jsonObj.optLong("size", DEFAULT_SIZE);
            definition = jsonObj.optInt("definition", DEFAULT_DEFINITION);
            h265 = jsonObj.optString("h265", DEFAULT_H265);
            video_play_connect_timeout = jsonObj.optLong("video_play_connect_timeout", DEFAULT_VIDEO_PLAY_CONNECT_TIMEOUT);
            video_play_socket_timeout = jsonObj.optLong("video_play_socket_timeout", DEFAULT_VIDEO_PLAY_SOCKET_TIMEOUT);
            offlineVideoStartTime = jsonObj.optString("offlinevideo_starttime", DEFAULT_OFFLINE_VIDEO_START_TIME);
            offlineVideoEndTime = jsonObj.optString("offlinevideo_endtime", DEFAULT_OFFLINE_VIDEO_END_TIME);
            // A missing or empty array leaves the field as it was. Empty entries are skipped and
            // non-strings are converted, so ["a.com","",5] becomes [a.com, 5].
            JSONArray domains = jsonObj.optJSONArray("antileech_domains");
            if (domains != null && domains.length() > 0) {
                antileech_domains = new ArrayList<>();
                for (int i = 0; i < domains.length(); i++) {
                    String domain = domains.optString(i);
                    if (!TextUtils.isEmpty(domain)) {
                        antileech_domains.add(domain);
                    }
                }
            }
            // Stores the source object as text, which getJsonString and toString then report.
            jsonString = jsonObj.toString();
        }
        return this;
    }

    /**
     * Leaves jsonString and antileech_domains alone; only the scalar and time fields are reset.
     */
    private void initWithDefaultValue() {
        bitrate = DEFAULT_BITRATE;
        duration = DEFAULT_DURATION;
        size = DEFAULT_SIZE;
        definition = DEFAULT_DEFINITION;
        h265 = DEFAULT_H265;
        video_play_connect_timeout = DEFAULT_VIDEO_PLAY_CONNECT_TIMEOUT;
        video_play_socket_timeout = DEFAULT_VIDEO_PLAY_SOCKET_TIMEOUT;
        offlineVideoStartTime = DEFAULT_OFFLINE_VIDEO_START_TIME;
        offlineVideoEndTime = DEFAULT_OFFLINE_VIDEO_END_TIME;
    }

    public int getBitrate() {
        return bitrate;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    /**
     * @return 对应视频的清晰度
     */
    public int getDefinition() {
        return definition;
    }

    public String getJsonString() {
        return jsonString;
    }

    /**
     * Writes NA back into the field when it is null or empty, so a later toString shows N/A too.
     */
    public String getH265() {
        if (TextUtils.isEmpty(h265)) {
            h265 = NA;
        }
        return h265;
    }

    /**
     * Falls back on each call without writing the field, unlike getH265.
     */
    public String getOfflineVideoStartTime() {
        return TextUtils.isEmpty(offlineVideoStartTime) ? DEFAULT_OFFLINE_VIDEO_START_TIME : offlineVideoStartTime;
    }

    public String getOfflineVideoEndTime() {
        return TextUtils.isEmpty(offlineVideoEndTime) ? DEFAULT_OFFLINE_VIDEO_END_TIME : offlineVideoEndTime;
    }

    /**
     * May return null. It returns the field itself, so changes made by a caller show up in this
     * config.
     */
    public List<String> getAntileech_domains() {
        return antileech_domains;
    }

    @Override
    public String toString() {
        return "VideoConfig{"
                + "bitrate="
                + bitrate
                + ", duration="
                + duration
                + ", size="
                + size
                + ", definition="
                + definition
                + ", h265='"
                + h265
                + '\''
                + ", video_play_connect_timeout="
                + video_play_connect_timeout
                + ", video_play_socket_timeout="
                + video_play_socket_timeout
                + ", jsonString='"
                + jsonString
                + '\''
                + ", offlineVideoStartTime='"
                + offlineVideoStartTime
                + '\''
                + ", offlineVideoEndTime='"
                + offlineVideoEndTime
                + '\''
                + ", antileech_domains="
                + antileech_domains
                + '}';
    }
}
