/*
 * Holds playback data for one media item and turns it into a playable URL and a display duration.
 * videoUrl takes the first non-empty value of stream_url_hd, mp4_hd_url and mp4_sd_url. If all
 * three are empty it returns stream_url, which may itself be empty or null. getDuration treats the
 * stored duration text as seconds, converts it to milliseconds and formats it with stringForTime.
 */
package com.weibo.saturn.feed.model.vlog;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Formatter;
import java.util.Locale;

public class MediaInfo implements Serializable {

    private String mp4_hd_url;

    private String mp4_sd_url;

    private String name;

    private String duration;

    private String online_users;

    private String stream_url;

    private String stream_url_hd;
    private long prefetch_type;
    /**
     * The SerializedName annotation maps the JSON key online_users_number onto this field, whose
     * Java name differs from the key.
     */
    @SerializedName("online_users_number")
    private long watchTime;
    private String media_id;

    public String getOnline_users() {
        return online_users;
    }

    public void setOnline_users(String online_users) {
        this.online_users = online_users;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMp4_sd_url() {
        return mp4_sd_url;
    }

    public String getMp4_hd_url() {
        return mp4_hd_url;
    }

    public String getVideoUrl() {
        return videoUrl();
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    /**
     * Sets both stream_url_hd and stream_url, so videoUrl returns this value first whenever it is
     * non-empty.
     */
    public void updateStreamUrl(String stream_url_hd) {
        this.stream_url_hd = stream_url_hd;
        this.stream_url = stream_url_hd;

    }

    public String getStream_url_hd() {
        return stream_url_hd;
    }

    /**
     * A null or empty duration gives "". Text that is not a number makes Float.parseFloat throw
     * NumberFormatException. Example: "75.5" becomes 75500 ms, which formats as "01:15".
     */
    public String getDuration() {
        if (TextUtils.isEmpty(duration)) {
            return "";
        }
        return stringForTime((long) (Float.parseFloat(duration) * 1000));
    }

    /**
     * Returns the raw stored text without formatting.
     */
    public String getDuration1() {
        return duration;
    }

    /**
     * Stores a whole number as text, which getDuration later reads as seconds.
     */
    public void setDuration(long duration) {
        this.duration = String.valueOf(duration);
    }

    public long getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }

    public String videoUrl() {
        if (!TextUtils.isEmpty(getStream_url_hd())) {
            return getStream_url_hd();
        }
        if (!TextUtils.isEmpty(getMp4_hd_url())) {
            return getMp4_hd_url();
        }
        if (!TextUtils.isEmpty(getMp4_sd_url())) {
            return getMp4_sd_url();
        }
        return getStream_url();
    }

    /**
     * Returns "00:00" for zero, for negative values and for 24 hours or longer. Otherwise hours
     * are shown only when they are above zero: 3725000 ms gives "1:02:05" and 65000 ms gives
     * "01:05". Formatter uses the default locale.
     */
    public String stringForTime(long timeMs) {
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = timeMs / 1000;

        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) ((totalSeconds / 60) % 60);
        int hours = (int) (totalSeconds / 3600);
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }
}
