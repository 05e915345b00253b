/*
 * Holds one video's playback source, filled by Gson from JSON and Java-serializable. Fields with
 * @SerializedName read the snake_case key given, and the rest are matched by their own names.
 * urlMap and currentUrl are transient, so Java serialization drops them and they come back null
 * after deserialization.
 */
package com.weibo.saturn.video.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * desc:视频播放的数据源
 */
@SuppressWarnings("unused")
public class MediaDataObject implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * field changes.
     */
    private static final long serialVersionUID = 2378856177799567333L;
    public transient Map<String, String> urlMap;
    public String dateFrom;
    public transient String currentUrl;
    @SerializedName("duration")
    public String duration;

    @SerializedName("mp4_sd_url")
    public String mp4SdUrl;
    @SerializedName("mp4_hd_url")
    public String mp4HdUrl;
    @SerializedName("name")
    public String name;
    @SerializedName("stream_url")
    public String streamUrl;
    /**
     * These names already match their JSON keys, so Gson reads recom_info, recom_code and expo_id
     * as written.
     */
    public String recom_info;
    public String recom_code;
    public String expo_id;
    public String mid;
    public long size;
    @SerializedName("online_users")
    public String onlineUsers;
    @SerializedName("online_users_number")
    public long onlineUsersNumber;
    @SerializedName("object_id")
    public String objectId;
    // 存储类型
    @SerializedName("storage_type")
    public String storageType;

    @SerializedName("prefetch_type")
    public int prefetchType;

    @SerializedName("prefetch_size")
    public int prefetchSize;
}
