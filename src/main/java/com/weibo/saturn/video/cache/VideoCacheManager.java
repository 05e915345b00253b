/*
 * Lazily creates one shared wrapper around a WBCacheManager rooted at the video cache directory,
 * and answers whether a key is cached in a given directory. The first getInstance call builds it,
 * and later calls reuse the same object.
 */
package com.weibo.saturn.video.cache;

import com.weibo.saturn.video.playback.VideoPlayHelper;

import tv.danmaku.ijk.media.player.cache.WBCacheManager;

public class VideoCacheManager {

    private static VideoCacheManager instance;
    private static final Object LOCK = new Object();
    private WBCacheManager cacheManager;

    private VideoCacheManager() {
        cacheManager = new WBCacheManager();
        // The cache manager is bound to the directory from VideoPlayHelper once, when the single
        // instance is built.
        cacheManager.createCacheManager(VideoPlayHelper.getVideoCacheDir());
    }
    public static VideoCacheManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                if (instance == null) {
                    instance = new VideoCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the raw int from checkCacheExist; getCachedUrl treats any nonzero result as cached.
     */
    public int isCached(String cacheDir, String key) {
        return cacheManager.checkCacheExist(cacheDir, key);
    }
}
