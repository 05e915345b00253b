package com.weibo.saturn.feed.model;

import java.io.Serializable;
import java.util.List;

/**
 * A FeedItem's media: play URLs, title, duration in seconds, viewers, cover and per-quality
 * sizes.
 */
public class MediaInfo implements Serializable {
    public String mp4_hd_url;
    public String mp4_sd_url;
    public String stream_url;
    public String title;
    public String online_users;
    /**
     * Seconds, while TimeUtil.formatDuration takes milliseconds: 125 must become 125000 to give
     * "02:05".
     */
    public long duration;
    public List<VideoSizeInfo> video_details;
    public Pic pic;

    /**
     * Pic and PicSize are Serializable so a MediaInfo that holds them can be serialized.
     */
    public static class Pic implements Serializable {
        public PicSize pic_small;
    }

    public static class PicSize implements Serializable {
        public String url;
    }
}
