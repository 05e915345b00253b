/*
 * Holds up to four MP4 renditions and picks which one to play. getOutHd prefers 1080p, then 720p.
 * getOutLd prefers hd when the device is on Wi-Fi, checked through NetworkUtil with the
 * application context, and otherwise uses ld. getVideoUrl and getVideoSize use the same order: on
 * Wi-Fi the getOutHd rendition if there is one, else getOutLd, else an empty URL or a size of 0.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.core.util.NetworkUtil;
import com.weibo.saturn.feed.model.vlog.BaseType;
import com.weibo.saturn.framework.base.ApolloApplication;

public class Videos extends BaseType {
    private Media_Info mp4_ld;
    private Media_Info mp4_hd;
    private Media_Info mp4_720p;
    private Media_Info mp4_1080p;

    public void setMp4_720p(Media_Info mp4_720p) {
        this.mp4_720p = mp4_720p;
    }

    public Media_Info getMp4_720p() {
        return mp4_720p;
    }

    public void setMp4_ld(Media_Info mp4_ld) {
        this.mp4_ld = mp4_ld;
    }

    public Media_Info getMp4_ld() {
        return mp4_ld;
    }

    public void setMp4_hd(Media_Info mp4_hd) {
        this.mp4_hd = mp4_hd;
    }

    public Media_Info getMp4_hd() {
        return mp4_hd;
    }

    public Media_Info getMp4_1080p() {
        return mp4_1080p;
    }

    public Media_Info getOutHd() {
        if (mp4_1080p != null)
            return mp4_1080p;
        if (mp4_720p != null)
            return mp4_720p;
        return null;
    }

    /**
     * Off Wi-Fi the hd rendition is not returned here even when ld is missing; the result is then
     * null.
     */
    public Media_Info getOutLd() {
        if (NetworkUtil.isWifi(ApolloApplication.getContext()) && mp4_hd != null)
            return mp4_hd;
        if (mp4_ld != null)
            return mp4_ld;
        return null;
    }

    public void setMp4_1080p(Media_Info mp4_1080p) {
        this.mp4_1080p = mp4_1080p;
    }

    /**
     * Each getOutHd or getOutLd call checks the network again, so one call of this method can
     * query Wi-Fi state several times.
     */
    public String getVideoUrl() {
        if (NetworkUtil.isWifi(ApolloApplication.getContext()) && getOutHd() != null)
            return getOutHd().getUrl();
        if (getOutLd() != null)
            return getOutLd().getUrl();
        return "";
    }

    /**
     * Example: on Wi-Fi with only mp4_ld set, getOutHd is null and getOutLd falls back to mp4_ld,
     * so the size of mp4_ld is returned.
     */
    public long getVideoSize() {
        if (NetworkUtil.isWifi(ApolloApplication.getContext()) && getOutHd() != null)
            return getOutHd().getSize();
        if (getOutLd() != null)
            return getOutLd().getSize();
        return 0;
    }
}
