/*
 * Serializable feed entry with ids, author, user action and media info. createMediaObject copies
 * these into a MediaDataObject. It uses stream_url when no SD URL is present, and it picks a file
 * size from video_details by the URL type that MediaDataUtils reports.
 */
package com.weibo.saturn.feed.model;

import android.text.TextUtils;

import com.weibo.saturn.feed.model.vlog.VlogPlayList;
import com.weibo.saturn.video.media.MediaDataUtils;
import com.weibo.saturn.video.model.MediaDataObject;

import java.io.Serializable;

public class FeedItem implements Serializable {
    public String mid;

    public String expo_id;

    public String recom_code;

    public String play_time;

    public String vid;

    public String channel;

    public String dateFrom;

    public UserActionData action;

    public VideoAuthor user;

    public boolean refreshPic = true;

    public MediaInfo media_info;

    public String collect_time;

    public boolean deleteModel = false;
    public boolean deleteCheck = false;

    public int dataType = 0;
    public int loadState = 0;

    public boolean isRecommend = false;

    private VlogPlayList playlist;

    /**
     * media_info must be non-null, since its fields are read without a check.
     */
    public MediaDataObject createMediaObject() {
        MediaDataObject dataObject = new MediaDataObject();
        dataObject.mp4HdUrl = media_info.mp4_hd_url;
        dataObject.objectId = vid;
        dataObject.streamUrl = media_info.stream_url;
        // String concatenation turns the duration into text, so 30 becomes "30".
        dataObject.duration = "" + media_info.duration;
        dataObject.mp4SdUrl = media_info.mp4_sd_url;
        dataObject.mid = mid;
        dataObject.recom_code = recom_code;
        dataObject.expo_id = expo_id;

        // TextUtils.isEmpty is true for both null and "". The fallback runs before getUrlType, so
        // the type check sees the stream URL.
        if (TextUtils.isEmpty(dataObject.mp4SdUrl)) {
            dataObject.mp4SdUrl = media_info.stream_url;
        }

        dataObject.name = media_info.title;
        dataObject.dateFrom = dateFrom;

        // When video_details is null or empty, size keeps its default.
        if (media_info.video_details != null && media_info.video_details.size() > 0) {
            int urlTyp = MediaDataUtils.getUrlType(dataObject);
            String label = "";
            // 0 maps to "mp4_hd_url", 1 to "mp4_sd_url" and 2 to "hevc_mp4_hd". Any other type
            // leaves label empty, so only an entry with an empty label can match.
            switch (urlTyp) {
                case 0:
                    label = "mp4_hd_url";
                    break;
                case 1:
                    label = "mp4_sd_url";
                    break;
                case 2:
                    label = "hevc_mp4_hd";
            }
            // The first entry with a matching label wins; for type 1, the size comes from the
            // first "mp4_sd_url" entry.
            for (VideoSizeInfo sizeInfo : media_info.video_details) {
                if (label.equals(sizeInfo.label)) {
                    dataObject.size = sizeInfo.size;
                    break;
                }
            }
        }

        return dataObject;
    }

    /**
     * Every new item starts with dateFrom "other", which createMediaObject passes on unless it is
     * overwritten.
     */
    public FeedItem() {
        dateFrom = "other";
    }

    public VlogPlayList getPlaylist() {
        return playlist;
    }

    public void setPlaylist(VlogPlayList playlist) {
        this.playlist = playlist;
    }
}
