/*
 * Holds one play's error flag, URL, durations, bitrate and video size for ActLog.fillPlayStats,
 * which logs zero durations when the error flag is set.
 */
package com.weibo.saturn.video.logging;

public class PlayStats {
    private boolean error;
    private String url;
    private long duration;
    private long playDuration;
    private long bitrate;
    private long width;
    private long height;

    public boolean isError() {
        return error;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public long getBitrate() {
        return bitrate;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Takes an int, so play durations beyond the int range cannot be stored.
     */
    public void setPlayDuration(int playDuration) {
        this.playDuration = playDuration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
