/*
 * Describes one video item and converts it into a player-side MediaDataObject. createMediaObject
 * reads the Videos held here. It asks Videos for the higher-resolution rendition (getOutHd), the
 * lower one (getOutLd), the stream URL and the size, then copies media_id, title, duration and the
 * recommendation string from ext_log. ext_log may be null, so getRecom_info guards it, and
 * setRecomInfo replaces it with a fresh Ext_log. Some accessors use other names than their fields:
 * show_origin is Origin and duration is Origin_duration.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;
import com.weibo.saturn.feed.model.vlog.VlogPlayList;
import com.weibo.saturn.video.model.MediaDataObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Video_info extends BaseType {
    private long media_id;
    private User author;//作者信息
    private String title;
    private Cover cover;
    private Videos videos;//视频地址
    private String create_time;//时间
    private int comments_count;
    private int attitudes_count;
    private int play_count;
    /**
     * Set to the empty string, so an object made by its constructor returns "" from getOrigin
     * until a value is set.
     */
    private String show_origin = "";
    private Ext_log ext_log;
    private boolean favorite;
    private boolean attitude;
    private VlogPlayList playlist;
    /**
     * Read and written through getOrigin_duration and setOrigin_duration, and copied as text into
     * MediaDataObject.duration by createMediaObject.
     */
    private double duration;

    public String getOrigin() {
        return show_origin;
    }

    public void setOrigin(String show_origin) {
        this.show_origin = show_origin;
    }

    public Ext_log getExt_log() {
        return ext_log;
    }

    public void setExt_log(Ext_log ext_log) {
        this.ext_log = ext_log;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isAttitude() {
        return attitude;
    }

    public void setAttitude(boolean attitude) {
        this.attitude = attitude;
    }

    public VlogPlayList getPlaylist() {
        return playlist;
    }

    public void setPlaylist(VlogPlayList playlist) {
        this.playlist = playlist;
    }

    public double getOrigin_duration() {
        return duration;
    }

    public void setOrigin_duration(double duration) {
        this.duration = duration;
    }

    /**
     * Returns null both when ext_log is absent and when its recom_info was never set.
     */
    public String getRecom_info() {
        if (ext_log == null)
            return null;
        return ext_log.recom_info;
    }

    /**
     * Serializable so that a Video_info, which is Serializable through BaseType, can be serialized
     * together with it.
     */
    public static class Ext_log implements Serializable {
        public String recom_info;
    }

    public void setMedia_id(long media_id) {
        this.media_id = media_id;
    }

    public long getMedia_id() {
        return media_id;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public User getAuthor() {
        return author;
    }

    public void setVideos(Videos videos) {
        this.videos = videos;
    }

    public Videos getVideos() {
        return videos;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCover(Cover cover) {
        this.cover = cover;
    }

    public Cover getCover() {
        return cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setAttitudes_count(int attitudes_count) {
        this.attitudes_count = attitudes_count;
    }

    public int getAttitudes_count() {
        return attitudes_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public int getPlay_count() {
        return play_count;
    }

    /**
     * With no Videos set, returns a new MediaDataObject and fills none of its fields. Otherwise
     * objectId and mid both get media_id as decimal text, so 42 becomes "42". duration gets the
     * double's text, so 12.0 becomes "12.0".
     */
    public MediaDataObject createMediaObject() {
        MediaDataObject mMediaObject = new MediaDataObject();
        if (null == videos)
            return mMediaObject;
        mMediaObject.objectId = media_id + "";
        mMediaObject.recom_info = getRecom_info();
        // The stream URL and, later, the size come from Videos methods that check Wi-Fi state at
        // call time, so the same item can give different values on and off Wi-Fi.
        mMediaObject.streamUrl = videos.getVideoUrl();
        mMediaObject.duration = duration + "";
        // Maps each chosen rendition URL to its label. If the HD and LD choices share one URL, the
        // LD label put second overwrites the HD label.
        Map<String, String> urlMap = new HashMap<String, String>();
        if (null != videos.getOutHd()) {
            Media_Info info = videos.getOutHd();
            mMediaObject.mp4HdUrl = info.getUrl();
            urlMap.put(info.getUrl(), info.getLabel());
        }
        if (null != videos.getOutLd()) {
            Media_Info info = videos.getOutLd();
            mMediaObject.mp4SdUrl = info.getUrl();
            urlMap.put(info.getUrl(), info.getLabel());
        }
        mMediaObject.urlMap = urlMap;
        mMediaObject.mid = media_id + "";
        mMediaObject.name = title;
        mMediaObject.dateFrom = "from";
        mMediaObject.size = videos.getVideoSize();
        return mMediaObject;
    }

    /**
     * Replaces ext_log with a new instance holding only this value instead of editing the existing
     * one, so an Ext_log object held elsewhere is left unchanged.
     */
    public void setRecomInfo(String recom_info) {
        Ext_log ext_log = new Ext_log();
        ext_log.recom_info = recom_info;
        this.ext_log = ext_log;
    }
}
