package com.weibo.saturn.feed.model;

import java.io.Serializable;

/**
 * Size in bytes of one quality (label, e.g. mp4_hd_url) of a video.
 */
public class VideoSizeInfo implements Serializable {
    /**
     * Matches a MediaInfo URL field name, so look a size up by label, not by list position.
     */
    public String label;
    public long size;
}
