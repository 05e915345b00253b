/*
 * Chooses which URL of a MediaDataObject to play, preferring one already in the local video cache.
 * getPlayableUrl first asks getCachedUrl, which builds a cache key for each candidate URL with
 * getMediaIdKey and checks it through VideoCacheManager. If none is cached, it falls back to
 * getPlayUrl, which picks a URL by network type. isUrlExpired reads the Expires query parameter
 * and counts a URL as expired only on a listed anti-leech host, where a remote host list overrides
 * the built-in one.
 */
package com.weibo.saturn.video.media;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.core.util.NetworkUtil;
import com.weibo.saturn.video.VideoConfig2;
import com.weibo.saturn.video.VideoManager;
import com.weibo.saturn.video.cache.VideoCacheManager;
import com.weibo.saturn.video.model.MediaDataObject;
import com.weibo.saturn.video.playback.VideoPlayHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 解析视频连接工具类
 */

public class MediaDataUtils {
    public static double playbackRate;
    private static final String TAG = "a";

    /**
     * 获取播放url
     */
    public static String getPlayUrl(MediaDataObject mediaDataObject) {

        if (mediaDataObject != null) {
            // On Wi-Fi the HD link wins. Otherwise the order is SD, then stream, then HD as a last
            // resort, so off Wi-Fi an object with only an HD link still plays HD. A null object or
            // all-empty links give the empty string.
            if (NetworkUtil.isWifi(AppUtils.getAppContext()) && !TextUtils.isEmpty(mediaDataObject.mp4HdUrl)) {
                return mediaDataObject.mp4HdUrl;
            } else if (!TextUtils.isEmpty(mediaDataObject.mp4SdUrl)) {
                return mediaDataObject.mp4SdUrl;
            } else if (!TextUtils.isEmpty(mediaDataObject.streamUrl)) {
                return mediaDataObject.streamUrl;
            } else if (!TextUtils.isEmpty(mediaDataObject.mp4HdUrl)) {
                return mediaDataObject.mp4HdUrl;
            }
        }
        return "";
    }

    /**
     * 判断视频url是否已过期
     */
    public static boolean isUrlExpired(String url) {
        if (!TextUtils.isEmpty(url)) {
            // 获取视频的host
            String host = "";

            long expiredTime = 0;
            try {
                Uri uri = Uri.parse(url);
                // getAuthority keeps any port, so a host:port authority will not equal a bare
                // domain in the list.
                host = uri.getAuthority();
                // 失效时间
                String timeStr = uri.getQueryParameter("Expires");
                if (!TextUtils.isEmpty(timeStr)) {
                    // Expires is taken as seconds since the epoch. A non-numeric value throws, is
                    // caught and leaves expiredTime at 0, which never counts as expired.
                    expiredTime = Long.parseLong(timeStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 获取当前时间
            long currentTime = System.currentTimeMillis();

            try {
                // These lines only write debug output; a failure here does not change the result.
                SimpleDateFormat f = new SimpleDateFormat(VideoConfig2.DATE_FORMAT);
                Logger.debug("BaseVideoDisplayer_MediaDataObjectUtils", "isVideoExpired" + " videoUrl = " + url);
                Logger.debug("BaseVideoDisplayer_MediaDataObjectUtils", "isVideoExpired" + " host = " + host);
                Logger.debug("BaseVideoDisplayer_MediaDataObjectUtils", "isVideoExpired" + " expiredTime = " + f.format(new Date(expiredTime * 1000L)));
                Logger.debug("BaseVideoDisplayer_MediaDataObjectUtils", "isVideoExpired" + " currentTime = " + f.format(new Date(currentTime)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For example, Expires=1000 becomes 1,000,000 ms, and the URL is expired once the
            // clock passes that, but only if its host is an anti-leech domain.
            if (expiredTime != 0 && isAntileechDomain(host)
                    && currentTime > expiredTime * 1000L) {
                return true;
            }
        }
        return false;
    }

    private final static boolean isAntileechDomain(String domain) {
        List<String> domains = Arrays.asList(VideoConfig2.ANTILEECH_DOMAINS);
        List<String> serviceDomains = VideoManager.getInstance().getConfig().getAntileech_domains();
        // A non-empty remote list replaces the built-in list; the two are never merged.
        if (serviceDomains != null && serviceDomains.size() > 0) {
            domains = serviceDomains;
        }
        if (domains != null && domains.size() > 0) {
            for (String s : domains) {
                // The match is on the whole host and ignores case, so a subdomain of a listed
                // domain does not match, and a null domain matches nothing.
                if (!TextUtils.isEmpty(s) && s.equalsIgnoreCase(domain)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 替换视频地址
     *
     * @param mediaDataObject
     * @param oldUrl
     * @param newUrl
     */
    public static void replaceUrl(MediaDataObject mediaDataObject, String oldUrl, String newUrl) {
        if (mediaDataObject != null && !TextUtils.isEmpty(oldUrl) && !TextUtils.isEmpty(newUrl)) {
            // Only the first field equal to oldUrl is replaced, so if HD and SD hold the same URL
            // only HD changes.
            if (TextUtils.equals(oldUrl, mediaDataObject.mp4HdUrl)) {
                mediaDataObject.mp4HdUrl = newUrl;
            } else if (TextUtils.equals(oldUrl, mediaDataObject.mp4SdUrl)) {
                mediaDataObject.mp4SdUrl = newUrl;
            } else if (TextUtils.equals(oldUrl, mediaDataObject.streamUrl)) {
                mediaDataObject.streamUrl = newUrl;
            }
        }
    }

    /**
     * The object must not be null. Unlike getPlayUrl, this ignores the network and checks HD, SD
     * and stream in fixed order, returning -1 when all are empty.
     */
    public static int getUrlType(MediaDataObject mediaDataObject) {
        if (!TextUtils.isEmpty(mediaDataObject.mp4HdUrl)) {
            return 0;
        } else if (!TextUtils.isEmpty(mediaDataObject.mp4SdUrl)) {
            return 1;
        } else if (!TextUtils.isEmpty(mediaDataObject.streamUrl)) {
            return 2;
        } else {
            return -1;
        }
    }

    /**
     * get GetMediaID Key
     *
     * @param mediaDataObject 视频相关信息
     * @param videoUrl        视频地址url
     * @return key
     */
    public static String getMediaIdKey(MediaDataObject mediaDataObject, String videoUrl) {
        Logger.debug(TAG, "getMediaIdKey videoUrl = " + videoUrl);
        StringBuffer idKey = new StringBuffer("");
        if (mediaDataObject != null && !TextUtils.isEmpty(videoUrl)) {
            String encodeUri = "";
            try {
                Uri uri = Uri.parse(videoUrl);
                if (uri != null) {
                    String uriPath = Uri.parse(videoUrl).getPath();
                    if (!TextUtils.isEmpty(uriPath)) {
                        // Base64.DEFAULT inserts line breaks and a trailing newline, which the
                        // replace at the end strips from the key.
                        encodeUri = Base64.encodeToString(uriPath.getBytes(), Base64.DEFAULT);
                    }
                }
            } catch (Exception e) {

            }

            // The key is objectId_<base64 path>_<type>, so objectId 42 with its SD URL gives
            // 42_<base64 path>_mp4_sd. A URL matching none of the three fields gives just the
            // objectId, and a failed path parse leaves the middle part empty.
            idKey.append(mediaDataObject.objectId);
            if (TextUtils.equals(videoUrl, mediaDataObject.mp4HdUrl)) {
                idKey.append("_");
                idKey.append(encodeUri);
                idKey.append("_mp4_hd");
            } else if (TextUtils.equals(videoUrl, mediaDataObject.mp4SdUrl)) {
                idKey.append("_");
                idKey.append(encodeUri);
                idKey.append("_mp4_sd");
            } else if (TextUtils.equals(videoUrl, mediaDataObject.streamUrl)) {
                idKey.append("_");
                idKey.append(encodeUri);
                idKey.append("_stream_sd");
            }
        }

        Logger.debug(TAG, "getMediaIdKey result = " + idKey.toString().replace("\n", ""));
        return idKey.toString().replace("\n", "");
    }

    /**
     * 获取缓存url
     *
     * @param mediaDataObject 视频相关信息
     * @return url
     */
    public static String getCachedUrl(MediaDataObject mediaDataObject) {
        String cachedUrl = "";
        String videoUrl = "";
        if (mediaDataObject != null) {
            // Candidates are checked HD, SD, then stream regardless of network, and the first
            // whose key is cached is returned, so a cached SD copy beats an uncached HD link.
            String[] preferUrls = new String[]{mediaDataObject.mp4HdUrl, mediaDataObject.mp4SdUrl, mediaDataObject.streamUrl};
            Logger.debug(TAG, "preferUrls----------->" + preferUrls.toString());

            if (preferUrls != null) {
                for (String url : preferUrls) {
                    if (!TextUtils.isEmpty(url)) {
                        Logger.debug(TAG, "videoUrl------>" + url);
                        videoUrl = url;
                        String key = getMediaIdKey(mediaDataObject, videoUrl);
                        Logger.debug(TAG, "key------>" + key);
                        if (VideoCacheManager.getInstance().isCached(VideoPlayHelper.getVideoCacheDir(), key) != 0) {
                            cachedUrl = videoUrl;
                            Logger.debug(TAG, "getPath " + videoUrl);
                            Logger.debug("cachetest", "cacheurl:" + videoUrl);
                            return cachedUrl;
                        }
                    }
                }
            }
        }


        return "";
    }

    /**
     * 获取播放Url
     * 获取逻辑，　优先获取视频缓存，　如果无则获取视频连接
     *
     * @param mediaDataObject 视频相关信息
     * @return url
     */
    public static String getPlayableUrl(MediaDataObject mediaDataObject) {
        // A cached copy always wins; getPlayUrl's network-based choice applies only when none of
        // the three URLs is cached.
        String cachedUrl = getCachedUrl(mediaDataObject);
        if (TextUtils.isEmpty(cachedUrl)) {
            cachedUrl = getPlayUrl(mediaDataObject);
        }
        return cachedUrl;
    }
}
